/*
 * Empty interface, used as the type of TxtBook's pending listener field.
 */
package com.galvirio.reader;

public interface BookListener {
}

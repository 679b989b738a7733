/*
 * Accepts only file names ending in ".td" (case-sensitive); ThemeLoader uses it to pick leftover
 * theme files to delete.
 */
package com.app.reader;

import java.io.File;
import java.io.FilenameFilter;

final class ThemeFileFilter implements FilenameFilter
{
  final ThemeLoader owner;

  ThemeFileFilter(ThemeLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public final boolean accept(File dir, String name)
  {
    return name.endsWith(".td");
  }
}

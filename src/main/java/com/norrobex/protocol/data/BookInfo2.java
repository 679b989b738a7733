package com.norrobex.protocol.data;

public class BookInfo2 {
}

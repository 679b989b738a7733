package com.norrobex.protocol.data;

public class UserItem {
}

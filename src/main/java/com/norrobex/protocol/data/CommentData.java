package com.norrobex.protocol.data;

public class CommentData {
}

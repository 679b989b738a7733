package com.norrobex.protocol.message;

public class ServerConfig {
}

package com.norrobex.protocol.content.message;

public class StatisticsResult {
}

package com.telratra.salon.common.receiver;

/**
 * Reader of the SMS login code. LoginActivity only declares a field of this type and never uses
 * it, so nothing more is needed here.
 */
public class ReadSmsContent {
}

package cn.mellelio.utils;

/**
 * The apps a song can be shared to from the share panel.
 */
public enum SNS {
    WHATSAPP, MESSENGER, HIKE, SMS
}

package com.eldator.topschool.menu;

/**
 * A school message kept in the app context's message lists.
 */
public class MessageBean {
}

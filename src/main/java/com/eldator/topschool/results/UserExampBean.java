package com.eldator.topschool.results;

/**
 * A user's exam kept in the app context.
 */
public class UserExampBean {
}

package com.eldator.topschool.results;

/**
 * A result detail kept in the app context.
 */
public class ResultDetailBean {
}

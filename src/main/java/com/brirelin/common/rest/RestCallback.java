/*
 * Hooks for a REST call; inExecute yields a String, and postExecute takes a String result.
 */
package com.brirelin.common.rest;

public interface RestCallback {
    void preExecute();

    String inExecute();

    void postExecute(String result);

    void cancelExecute();
}

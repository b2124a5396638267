/*
 * Supplies the current list of servers, with element type T chosen by the implementer.
 */
package com.brirelin.common.rest;

import java.util.List;

public interface IServerListProvider<T> {
    List<T> getServers();
}

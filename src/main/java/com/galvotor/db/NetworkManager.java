/*
 * Reports whether the network is active, behind an interface the db layer can use.
 */
package com.galvotor.db;

public interface NetworkManager {
    boolean isNetworkActive();
}

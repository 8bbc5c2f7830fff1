package com.galvotor.interfaces;

/**
 * Marks an object whose @JavascriptInterface methods a web view exposes to its page's scripts.
 */
public interface JavascriptCallback {
}

package com.branedor.ylmanager.common;

import com.branedor.zxrlibrary.ZxrApp;

/**
 * The application class of the manifest.
 */
public class App extends ZxrApp {
}

/*
 * Empty class with no fields, methods or behavior.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

public class ShortCutter {
}

/*
 * App widget provider with no overrides, so it keeps AppWidgetProvider's default, empty callbacks.
 */
package com.ralverex.apporganizer;

import android.appwidget.AppWidgetProvider;

public class ShortcutWidgetProvider extends AppWidgetProvider {}

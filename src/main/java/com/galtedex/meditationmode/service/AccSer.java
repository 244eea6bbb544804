package com.galtedex.meditationmode.service;

import app.guard.AccessibilityMonitorService;

/**
 * Empty subclass. All behaviour comes from AccessibilityMonitorService, under a class name in this
 * package.
 */
public class AccSer extends AccessibilityMonitorService {
}

package com.galtedex.meditationmode.service;

import app.guard.MonitorAccessibilityService;

/**
 * Empty subclass. All behaviour comes from MonitorAccessibilityService, under a class name in this
 * package.
 */
public class AccSer extends MonitorAccessibilityService {
}

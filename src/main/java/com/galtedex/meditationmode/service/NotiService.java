package com.galtedex.meditationmode.service;

import android.annotation.SuppressLint;

import app.guard.NotifyBlockService;

/**
 * The lint suppression silences the warning about abstract service methods not overridden here.
 */
@SuppressLint("OverrideAbstract")
public class NotiService extends NotifyBlockService {
}

package com.lanmedex.resalaty.activity;

/**
 * The about-school screen that the package id com.lanmedex.resalaty opens.
 */
public class SchoolActivity extends com.lanmedex.followapp_core.activity.SchoolActivity {
}

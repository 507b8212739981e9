package com.lanmedex.followapp_core.model;

/**
 * A voting question: its id, text and date.
 */
public class Qu extends ALBTEMV {
}

/*
 * Interface fields are implicitly public static final, so implementing screens read them without
 * qualification. With INTERNAL_BUILD false, the branches it gates never run.
 */
package com.nordano.tossit.preview.common.utils;

/**
 * Build-wide constants shared by the screens that implement this interface.
 */
public interface Constants {

	/** Internal builds let the settings screen change where the Clay settings come from. */
	boolean INTERNAL_BUILD = false;

	/** Where an internal build reads the Clay settings unless the preferences name another. */
	String INTERNAL_SETTINGS_URL = "http://localhost/clay/settings";

	String SETTINGS_URL_AUTHORIZATION = "SETTINGS_URL_AUTHORIZATION_PLACEHOLDER";
}

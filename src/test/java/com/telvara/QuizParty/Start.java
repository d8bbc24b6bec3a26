package com.telvara.QuizParty;

import android.app.Activity;

import org.junit.Test;

/**
 * The app's start (not a test: the default test run leaves it out): opens the launcher activity inside
 * Robolectric, prints it and the texts on its screen, and writes its screenshot to target/screenshots/start.png.
 * Run it with: mvn -q test -Dtest=Start
 */
public class Start extends AppTestCase
{
	@Test
	public void start() throws Exception
	{
		Activity activity = startLauncher();
		System.out.println("Started " + activity.getClass().getName());
		System.out.print(screenTexts(activity));
		System.out.println("Screenshot: " + screenshot(activity, "start"));
	}
}

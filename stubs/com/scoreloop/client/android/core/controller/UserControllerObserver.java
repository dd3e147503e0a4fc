// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

public interface UserControllerObserver extends RequestControllerObserver {

	void onEmailAlreadyTaken(UserController userController);

	void onEmailInvalidFormat(UserController userController);

	void onUsernameAlreadyTaken(UserController userController);
}

/* Stand-in for the social SDK's action entry (a sign-in and social service not rebuilt here). */
package com.jalvedex.view;

public class Action {
	public int id;

	public Action(int id) {
		this.id = id;
	}
}

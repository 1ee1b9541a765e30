/*
 * Defines a single callback that receives a list of ChUserFriend entries.
 */
package com.x.player;

import com.x.common.ChUserFriend;

import java.util.ArrayList;

public interface IupdateFriendlist {
	  public abstract void execute(ArrayList<ChUserFriend> friendlist);

}

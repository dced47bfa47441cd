package com.fennonix.germanbridge.ai;

import com.fennonix.germanbridge.achievements.Achievement;

/**
 * An award with its medal and texts
 */
public final class PlayerAward
{
	public PlayerAward(Achievement achievement, Medal medal, String label, String description)
	{
		this.achievement = achievement;
		this.medal = medal;
		this.label = label;
		this.description = description;
		// score starts at 0. Every field is public and can be changed after construction.
		score = 0;
	}
	
	// What this award is about
	public Achievement achievement;
	
	// The type of award
	public Medal medal;
	
	// The text indicating the award
	public String label;
	
	// The text describing what it was for
	public String description;
	
	// The score for this award
	public int score;
}

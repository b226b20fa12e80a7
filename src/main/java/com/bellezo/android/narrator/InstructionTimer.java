package com.bellezo.android.narrator;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

/**
 * Plays soundIds in order, one sound per message, with delayBetweenInstructions between them. soundIndex
 * is the index of the next sound and is shared by every message type.
 */
public class InstructionTimer extends Handler {
	public int[] soundIds;
	public SoundPool soundPool;
	
	private int soundIndex = 0;
	
	public long delayBetweenInstructions;
	
	
	public final static int	INSTRUCTION = 			0;
	public final static int	REPEATED_INSTRUCTION = 	1;
	public final static int INTRODUCTION_AND_REPEATINSTRUCTION = 2;
	public final static int NO_SOUND = 				-1;
	
	
	@Override
	public void handleMessage(Message msg) {
		 switch (msg.what) {
		    case INSTRUCTION:
		        if(soundIndex<soundIds.length){
		        	soundPool.play(soundIds[soundIndex], 1, 1, 0, 0, 1);
			    	soundIndex++;
			    	// Each step re-posts itself, and this is what drives the sequence.
			    	sendEmptyMessageDelayed(INSTRUCTION, delayBetweenInstructions);
		        }else{
		        	soundIndex = 0;
		        	// After the last sound the index resets and NO_SOUND is posted. NO_SOUND
		        	// reaches the default case, which clears any pending messages.
		        	sendEmptyMessageDelayed(NO_SOUND, delayBetweenInstructions);
		        }
		        
		    break;
		    
		    case REPEATED_INSTRUCTION:
		    	if(soundIndex<soundIds.length){
		    		soundPool.play(soundIds[soundIndex], 1, 1, 0, 0, 1);
		    		soundIndex++;
		    		sendEmptyMessageDelayed(REPEATED_INSTRUCTION, delayBetweenInstructions);
		    	}
		    	else{
		    		soundIndex = 0;
		    		// This loops with no end. Only a message handled by the default case stops it.
		    		sendEmptyMessageDelayed(REPEATED_INSTRUCTION, delayBetweenInstructions);
		    	}
		    	
		    break;
		    
		    case INTRODUCTION_AND_REPEATINSTRUCTION:
		    	if(soundIndex<soundIds.length){
		    		soundPool.play(soundIds[soundIndex], 1, 1, 0, 0, 1);
		    		soundIndex++;
		    		// Plays one sound and then switches to the looping REPEATED_INSTRUCTION
		    		// sequence. Once soundIndex is past the end, nothing is posted.
		    		sendEmptyMessageDelayed(REPEATED_INSTRUCTION, delayBetweenInstructions);
		    	}
		    break;
		    
		    // Handles NO_SOUND and any unknown message code.
		    default:
		        removeMessages(INSTRUCTION);
		        removeMessages(REPEATED_INSTRUCTION);
		        removeMessages(INTRODUCTION_AND_REPEATINSTRUCTION);
		 }
	
	}
	
}

/*
 * Loads sound files from the app's assets into SoundPool instances and plays them. A sequence of
 * sounds is loaded into the pool of an InstructionTimer. Once every sample reports a successful
 * load, the first timer message is posted, and the timer then steps through the sounds by itself.
 * A separate pool holds one sound at a time and is replaced on each loadAndPlaySound call. Callers
 * build the object with the sound paths, call setupInstructionAudioWithTimer to start, and call
 * stopNarration to cancel the sequence and release both pools.
 */
package com.bellezo.android.narrator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class Narrator {

	/** How many streaming audio tracks can exist
	 *  at the same time.
	 *  
	 *  SoundPool way is suited for short sounds
	 *  like Effects.
	 **/
	public int maxSoundStreams = 8;
	
	private SoundPool simpleSoundPool;
	
	/** Stream id of the single sound playing in simpleSoundPool, which stopSound pauses. **/
	private int simpleStreamId;
	
	private InstructionTimer instructionTimer;
	
	/**
	 * Count of samples whose load finished with status 0. setOnLoadedListener resets it before any
	 * load starts.
	 */
	private int samplesLoaded;
	
	/**
	 * Set when the first timer message is posted, so later load callbacks cannot start the
	 * sequence a second time.
	 */
	private boolean messageSent;
	
	/** Context used to open the sound assets **/
	private Context context;
	
	/**
	 * Asset paths in playback order. Their load ids are stored at the same indexes of
	 * instructionTimer.soundIds.
	 */
	private String[] soundsToPlay;
	
	/**
	 * Picks REPEATED_INSTRUCTION, which wraps back to the first sound, over INSTRUCTION, which
	 * plays the list once and then posts NO_SOUND.
	 */
	private boolean isLooped;
	
	public Narrator(Context context){
		this.context=context;
	}
	
	public Narrator(Context context, String[] sounds, boolean looped){
		this.context=context;
		this.soundsToPlay = sounds;
		this.isLooped = looped;
	}
	
	/**
	 * The pool and delay are set and the load listener is installed before any load call, so a
	 * completion callback never finds a stale counter or a missing listener.
	 */
	public void setupInstructionAudioWithTimer(long delayBetweenInstructions, final long initialDelay){
		instructionTimer = new InstructionTimer();
		instructionTimer.soundPool = getValidSoundPool(maxSoundStreams);
		instructionTimer.delayBetweenInstructions = delayBetweenInstructions;
		setOnLoadedListener(initialDelay);
        loadInstructionSounds();
	}
	
	private void setOnLoadedListener(final long initialDelay){
		samplesLoaded=0;
		messageSent = false;
		if(soundsToPlay!=null){
			instructionTimer.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				 
    			@Override
    			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
           
    				if(status==0){
           
    					samplesLoaded++;     		
           
    				}
    				// Playback starts only when the success count reaches the list length, so one
    				// sample that fails to load keeps the sequence from starting. Example: with 3
    				// sounds, callbacks with status 0, 0, 0 post the message on the third.
    				if(samplesLoaded>=soundsToPlay.length && messageSent==false){
    					if(isLooped)instructionTimer.sendEmptyMessageDelayed(InstructionTimer.REPEATED_INSTRUCTION, initialDelay);
    					else instructionTimer.sendEmptyMessageDelayed(InstructionTimer.INSTRUCTION, initialDelay);
    					messageSent = true;
    				}
    				
    			}
    		});
		}
		
	}
	
    private void loadInstructionSounds() {
        AssetManager am = context.getAssets();
        AssetFileDescriptor afd;
        // soundIds is sized to the path list before loading. If an asset cannot be opened, the
        // error is only printed and that slot stays 0.
        instructionTimer.soundIds = new int[soundsToPlay.length];
        for(int i=0;i<soundsToPlay.length;i++)
        {
            try {
                afd = am.openFd(soundsToPlay[i]);
                instructionTimer.soundIds[i]=instructionTimer.soundPool.load(afd,0);
                afd.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /** Used for single sounds **/
    public int loadAndPlaySound(String sound){
    	
    	// Stays -1 when the asset cannot be opened, and the caller gets that value back.
    	int soundId = -1;
    	// Only one single-sound pool exists at a time. The previous one is released, which stops
    	// whatever it was playing.
    	if(simpleSoundPool!=null)simpleSoundPool.release();
    	AssetManager mgr = context.getAssets();
    	
    	simpleSoundPool = getValidSoundPool(10);
    	simpleSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			 
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
       
				if(status==0){
					// The sound plays as soon as it has loaded. The returned id is the load id,
					// not the stream id from play(), which is kept for stopSound.
					simpleStreamId = simpleSoundPool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
    	
    	try {
    		AssetFileDescriptor fileDescriptor = mgr.openFd(sound);
        	soundId = simpleSoundPool.load(fileDescriptor, 0);
        	fileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return soundId;
    }
    
    private SoundPool getValidSoundPool(int maxSoundStreams){
    	SoundPool soundPool;
    	
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
    		soundPool = createSoundPoolForOlderAPIs(10);
    	}else{
    		soundPool = createSoundPoolForRecentAPIs(maxSoundStreams);
    	}
    	
    	return soundPool;
    	
    }
    
    private SoundPool createSoundPoolForOlderAPIs(int maxSoundStreams){	
    	return new SoundPool(maxSoundStreams,AudioManager.STREAM_MUSIC,0);
    } 
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPoolForRecentAPIs(int maxSoundStreams){
    	SoundPool.Builder poolBuilder = new SoundPool.Builder();
    	poolBuilder.setMaxStreams(maxSoundStreams);
    	AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
    	attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
    	attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
    	AudioAttributes attributes = attributesBuilder.build();
    	poolBuilder.setAudioAttributes(attributes);
    	
    	return poolBuilder.build();
    }
    
    /**
     * NO_SOUND is queued, not handled at once; when the timer handles it, the pending sequence
     * messages are removed. The pools are released right away.
     */
    public void stopNarration(){
    	if(instructionTimer!=null){
    		instructionTimer.sendEmptyMessage(InstructionTimer.NO_SOUND);
    		if(instructionTimer.soundPool!=null)instructionTimer.soundPool.release();
    	}
    	if(simpleSoundPool!=null){
    		simpleSoundPool.release();
    	}
    }
    
    public void stopSound(int soundId){
    	if(simpleSoundPool!=null){
    		Log.d("releaseSound","pausing and unloading sound: "+soundId);
    		// Pauses the stream of the last loadAndPlaySound call, whatever soundId is passed,
    		// then unloads the sample with that id.
    		simpleSoundPool.pause(simpleStreamId);
    		simpleSoundPool.unload(soundId);
    	}
    }
    
}

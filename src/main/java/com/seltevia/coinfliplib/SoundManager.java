/*
 * Plays short sounds through a SoundPool on the music stream. initSounds must be called before
 * addSound, which maps a caller-chosen index to a loaded sound. playSound and playLoopedSound look
 * up that index and play it at the current music volume.
 */
package com.seltevia.coinfliplib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context mContext;
    
    
    
    public void initSounds(Context theContext) {
        mContext = theContext;
         // Up to four sounds can play at once.
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<Integer, Integer>();
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
     }
 
    public void addSound(int Index,int SoundID) {
        // A repeated index replaces the earlier mapping. SoundPool loads asynchronously, so
        // playing right after adding may produce no sound.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
     }
       
    public void playSound(int index) {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the index was never added, the map returns null and unboxing it throws a
        // NullPointerException.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
     }
   
    public void playLoopedSound(int index) {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A loop count of -1 repeats the sound until the stream is stopped.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
        
    }    

}

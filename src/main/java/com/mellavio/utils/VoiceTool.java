/*
 * Connects a Unity game to a cloud speech recognizer and to Android audio playback. onCreate must
 * run first, because it creates the recognizer, the storage paths, the MediaPlayer and the
 * AudioManager that the other methods use. StartToRecordVoice applies setParam, so the recognizer
 * saves the recording as PCM at pcmpath, and the listener sends text, volume and errors to the
 * Unity object "LayerUIMain" through UnitySendMessage. On the final result the PCM is encoded to
 * AMR, its length is found by walking its frames, and the name and duration go to Unity. Playback
 * raises the system music volume, and stopPlayMusic restores the level recorded before.
 */
package com.mellavio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AmrInputStream;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceTool{
	private static String TAG = "FNSDKVoice";
	// 语音听写对象
	private SpeechRecognizer mIat;  
	
	// 函数调用返回值
	int ret = 0;
	
	// 云端听写监听器
	private RecognizerListener recognizerListener = new RecognizerListener() 
	{
		@Override
		public void onBeginOfSpeech() 
		{
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Log.i(TAG, "onBeginOfSpeech_1");
			// Calls the StartTalk method on the Unity object "LayerUIMain"; every callback here
			// reports through that object with a string argument.
			UnityPlayer.UnitySendMessage("LayerUIMain", "StartTalk", "");
			Log.i(TAG, "onBeginOfSpeech_2");
		}

		@Override
		public void onError(SpeechError error) 
		{
			Log.i(TAG, "onError_1"+error.getErrorCode());
			// The error code travels as a decimal string because UnitySendMessage carries only
			// strings.
			UnityPlayer.UnitySendMessage("LayerUIMain", "TalkError", ""+error.getErrorCode());
			Log.i(TAG, "onError_2"+error.getErrorCode());
		}

		@Override
		public void onEndOfSpeech()
		{
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Log.i(TAG, "onEndOfSpeech");
		}

		// 听写结果解析
		public String parseIatResult(String json) 
		{
			// Joins the "w" field of the first candidate in each "ws" entry's "cw" array, so
			// {"ws":[{"cw":[{"w":"he"}]},{"cw":[{"w":"llo"}]}]} gives "hello". A parse error is
			// printed and the words gathered so far are returned, so malformed input yields a
			// partial or empty string, not an exception.
			StringBuffer ret = new StringBuffer();  
			try 
			{  
				JSONTokener tokener = new JSONTokener(json);  
				JSONObject joResult = new JSONObject(tokener);  

				JSONArray words;
				words = joResult.getJSONArray("ws");

				for (int i = 0; i < words.length(); i++) 
				{  
					// 转写结果词，默认使用第一个结果  
					JSONArray items;  
					items = words.getJSONObject(i).getJSONArray("cw");  
					JSONObject obj = items.getJSONObject(0);  

					ret.append(obj.getString("w"));  
				}  
			}
			catch (Exception e) 
			{  
				e.printStackTrace();  
			}  

			return ret.toString();
		}  

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			if (null != results) 
			{
				// Each result is parsed and sent on its own, so Unity receives the text in pieces
				// rather than one accumulated sentence.
				String text = parseIatResult(results.getResultString());
				// 发消息给前端
				UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceMessage", text);

				// Conversion waits for the final result, when the recognizer has finished writing
				// the PCM file at the path set in setParam.
				if (isLast)
				{
					Log.e(TAG, "onResult isLast");
					
					// Unity gets this name relative to voiceDir; playMusic later joins voiceDir
					// with the path Unity passes back.
					sendToUnityPath = "audio.wav";
					wavpath = voiceDir + "/" + sendToUnityPath;

					try
					{
						// Encodes the PCM recording as AMR into wavpath; FileOutputStream
						// truncates any earlier file of that name.
						SaveToAmr(wavpath);
						
						File file = new File(wavpath);
						// The duration comes from the AMR frames just written, not from the PCM
						// size.
						long duration = getAmrDuration(file);
						
						// A clip of 150 frames sends "audio.wav[duration=3000]"; if the conversion
						// throws an IOException, EndTalk is never sent.
						String sendMsg  = String.format("%s[duration=%d]", sendToUnityPath, duration);
						UnityPlayer.UnitySendMessage("LayerUIMain", "EndTalk", sendMsg);

					} 
					catch (IOException e) 
					{
						Log.e(TAG, "Failed to convert amr File:" + e.getMessage());
					}
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume)
		{
			// 此回调表示：声音变化了
			Log.i(TAG, "Volume_1" + volume);
			UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceVolume", ""+volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{  
		}
	};  
	
	private SharedPreferences mSharedPreferences;
	public static final String PREFER_NAME = "com.iflytek.setting";

	// 从unity钩过来的
	UnityPlayerActivity mActivity;
	
	// 记录录音路径
	String pcmpath = "";
	
	// 语音播放音量
	private float mVoiceVolume = 0.0f;
	// 系统音乐音量：最大值、原始值、播放语音时的值
	private int mMaxMusicVolume = 0, mOriginMusicVolume = 0, mVoiceMusicVolume = 0;
	// 音量已调高时不再记录原始音量
	private boolean mMusicVolumeRaised = false;
	
	// 录音存储的目录
	String voiceDir = "";
	
	// 媒体播放器
	private MediaPlayer mMediaPlayer;
	// 系统的播放音量
	private AudioManager   mAudioMgr;
	
	Handler	mHandler;
	final int EVENT_PLAY_OVER = 256;
	
	String wavpath = "";
	String sendToUnityPath = "";
	
	/**
	 * Returns true only when the external files directory exists; only on that path are the paths,
	 * the MediaPlayer and the AudioManager set up for the playback and volume methods. The
	 * recognizer is created in both cases.
	 */
	@SuppressLint("ShowToast")
	public boolean onCreate(UnityPlayerActivity activity)
	{
		// 初始化识别引擎
		// activity为Activity对象，用运行上下文。appid 在平台申请的appid
		
		mActivity = activity;

		try
		{
			// A failure here is only logged and setup goes on, so createRecognizer may return
			// null; StartToRecordVoice, stopTalk, cancelTalk and onDestroy check mIat first.
			SpeechUtility.createUtility(mActivity, "appid=YOUR_APP_ID");
		}
		catch (Exception e)
		{
			Log.e(TAG, "Init Speech Exception");
		}

		// Init status is reported through mInitListener, which only logs the code.
		mIat = SpeechRecognizer.createRecognizer(mActivity, mInitListener);

		if(mIat != null)
		{
			Log.i(TAG,  "Create IatSuccess");
		}
		
		mSharedPreferences = mActivity.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);  
		
		// 获取应用程序的外部存储目录
		File externalFilesDir = activity.getExternalFilesDir(null);
		if (externalFilesDir == null)
		{
			Log.e(TAG, "无法获取游戏外部存储路径");
		}
		else 
		{
			// The recording lives at voiceDir/wavaudio.pcm and the AMR result at
			// voiceDir/audio.wav.
			voiceDir = externalFilesDir.getAbsolutePath() + File.separator + "UnityVoice";
			pcmpath = voiceDir + File.separator + "wavaudio.pcm";

			Log.i(TAG,  "pcm " + pcmpath); 
			Log.i(TAG,  "wav " + voiceDir);

			initMediaplayer();
			initMusicVolume();

			return true;
		}
		
		return false;
	}

	/**
	 * Safe to call again: an existing player is reset and released before a new one replaces it.
	 * The playback gain starts at 1.0 until setVoiceVolume changes it.
	 */
	private void initMediaplayer()
	{
		// 释放播放器
		if(mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mMediaPlayer = new MediaPlayer();

		
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mVoiceVolume = 1.0f;
	}
	
	private void initMusicVolume()
	{
		// mAudioMgr must be assigned before getSystemMusicMaxVolume, which reads it.
		mAudioMgr = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);

		mMaxMusicVolume = getSystemMusicMaxVolume();
		// The playback volume defaults to three steps below the stream maximum, for example 12
		// when the maximum is 15.
		mVoiceMusicVolume = mMaxMusicVolume - 3;
	}
	
	private int getCurMusicVolume()
	{
		return mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void StartToRecordVoice()
	{
		Log.i(TAG, "StartToRecordVoice");
		
		// Without a recognizer the call does nothing, and Unity gets no message.
		if(mIat != null)
		{
			// 设置参数
			setParam();  

			// 记录原先设置音量
			recordCurMusicVolume();

			// A nonzero return is only logged; on success, results arrive through
			// recognizerListener.
			int ret = mIat.startListening(recognizerListener);  

			if (ret != 0) 
			{
				Log.i(TAG,  "StartRecordFailed " + ret); 
			} 
			else 
			{
				Log.i(TAG, "StartRecordSuccess");
			}
		}
	}
	
	public void stopTalk() throws IOException 
	{
		// Acts only while a session is listening, so a call when idle does nothing.
		if(mIat != null && mIat.isListening())
		{
			Log.i(TAG, "stopTalk");
			mIat.stopListening();
		}
	}

	public void cancelTalk() 
	{
		if(mIat != null && mIat.isListening())
		{
			Log.i(TAG, "cancelTalk");
			mIat.cancel();    
		}
	}

	/**
	 * 将录音保存为wav文件
	 * @param path
	 */
	public void saveToWav(String path) throws IOException
	{ 
		Log.i(TAG, "saveToWav : " + path);
		
		// Produces a WAV copy at path; onResult uses SaveToAmr instead.
		pcm2wav(path);
	}  
	
	public void SaveToAmr(String path) throws IOException
	{
		Log.i(TAG, "SaveToAmr : " + path);
		
		pcm2amr(path);
	}
	
	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam()
	{  	
		// 设置语言
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");  
		// Any value other than "en_us" selects Chinese and is passed on as the accent, so the
		// default "mandarin" ends up in "accent". asr_audio_path below points the recognizer at
		// pcmpath, the file that both converters read.
		if (lag.equals("en_us")) {  
			// 设置语言
			mIat.setParameter("language", "en_us");  
		} else {  
			// 设置语言
			mIat.setParameter("language", "zh_cn");  
			// 设置语言区域
			mIat.setParameter("accent",lag);  
		}  
		
		// 设置采样率	
		mIat.setParameter("sample_rate", "8000");
		
		// 设置录音超时时间
		mIat.setParameter("speech_timeout", "40000");
		
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1500"));
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
		
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", pcmpath);
	}  
	
	public void onDestroy()
	{
		// cancel comes before destroy, so an active session ends first.
		if(mIat != null)
		{
			mIat.cancel();
			mIat.destroy();
		}
		if(mMediaPlayer != null)
			mMediaPlayer.release();
	}
	
	/**
	 * Opens the recording twice: once to take its size, which goes into the header constructor
	 * before any data is written, and again to copy the samples after the header in 1024-byte
	 * chunks.
	 */
	public void pcm2wav(String path) throws IOException
	{
		InputStream mInput = new FileInputStream(pcmpath);
		
		// 计算pcm数据的大小  
		  int mPcmSize = mInput.available();  
		  
		  mInput.close();  
		  
		  // WAVE头：PCM格式、单声道、8000采样率、16位
		  WaveHeader mWaveHeader = new WaveHeader((short)1,(short)1,8000,(short)16,mPcmSize);  
		  
		  File mNewFile= new File(path);
		  mNewFile.createNewFile();  
		  OutputStream mOutputStream = new FileOutputStream(mNewFile);
		  // 输出头到mOutputStream 中
		  mWaveHeader.write(mOutputStream);  
		  
		  // A new stream is needed because the first was closed after available() was read.
		  mInput = new FileInputStream(pcmpath);
		  
		  int byteread = 0;  
		  byte[] buffer = new byte[1024];  
		  
		  while((byteread = mInput.read(buffer))!=-1)
		    {  
		      mOutputStream.write(buffer,0,byteread);  
		    } 
		  
		  mInput.close();  
		  
		  mOutputStream.close();  
	}
	
	/**
	 * Reads pcmpath through AmrInputStream, which yields encoded frames. The output is the 6-byte
	 * header written below followed by those frames, and getAmrDuration skips exactly those 6
	 * bytes.
	 */
	public void pcm2amr(String path) throws IOException
	{
		InputStream mInput = new FileInputStream(pcmpath);
		AmrInputStream mAmrInputStream = new AmrInputStream(mInput);
		File mNewFile= new File(path);
		mNewFile.createNewFile();  
		OutputStream mOutputStream = new FileOutputStream(mNewFile);
		
		byte[] x = new byte[1024];
		
		// AMR文件头 "#!AMR\n"
		mOutputStream.write('#');
	    mOutputStream.write('!');
	    mOutputStream.write('A');
	    mOutputStream.write('M');
	    mOutputStream.write('R');
	    mOutputStream.write('\n');

		do
		{
			int len = mAmrInputStream.read(x);
			
			// -1 ends the stream; 0 means "try again" (the encoder has no frame yet) and goes on.
			if(len < 0 )	
				break;
			
			mOutputStream.write(x,0,len);
		}
		while(true);
		
		mOutputStream.close();
		mAmrInputStream.close();
	}
	
	/**
	 * path is appended to voiceDir without a separator, so the caller must include a leading "/",
	 * as in "/audio.wav". A missing file is reported through NoticeNoVoiceFileToPlay, and the
	 * volume stays unchanged.
	 */
	public void playMusic(String path)
	{
		// 播放文件
		String musicPath = voiceDir + path;

		File file = new File(musicPath);

		if(!file.exists())
		{
			UnityPlayer.UnitySendMessage("LayerUIMain", "NoticeNoVoiceFileToPlay", musicPath);
		}
		else 
		{
			Log.i(TAG,  "playMusic" + musicPath);

			try 
			{
				// 记录原先设置音量
				recordCurMusicVolume();
				// 设置对话时的音量
				TurnUpMusicVolume();
				
				// reset returns the player to idle, so setDataSource is allowed again after an
				// earlier playback.
				mMediaPlayer.reset();// 复位状态
				
				mMediaPlayer.setDataSource(musicPath); // 设置路径

				mMediaPlayer.setVolume(mVoiceVolume,mVoiceVolume);//设置播放音量0-1f

				// prepare is synchronous and blocks until the file is loaded.
				mMediaPlayer.prepare();//这句不能少
				mMediaPlayer.start();

				mMediaPlayer.setLooping(false);//是否循环

				UnityPlayer.UnitySendMessage("LayerUIMain", "PlayVoice", musicPath);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void stopPlayMusic() 
	{
		// Restores the volume recorded before playback; it stays raised until this method or
		// RecoverOriginMusicVolume runs.
		mMediaPlayer.stop();
		
		RecoverOriginMusicVolume();
	}
	
	/**
	 * Marks the volume as raised, so later calls to recordCurMusicVolume keep the level saved
	 * before the first raise.
	 */
	private void TurnUpMusicVolume()
	{
		mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mVoiceMusicVolume, AudioManager.FLAG_PLAY_SOUND);
		mMusicVolumeRaised = true;
	}
	
	/**
	 * Without the flag, a second playMusic during playback would save the raised level as the
	 * original, for example 12 instead of the user's 5, and stopPlayMusic would then restore 12.
	 */
	private void recordCurMusicVolume()
	{
		if (!mMusicVolumeRaised)
			mOriginMusicVolume = getCurMusicVolume();
	}
	
	/**
	 * Clearing the flag lets the next recording or playback record a fresh original volume.
	 */
	public void RecoverOriginMusicVolume() 
	{
		mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginMusicVolume, AudioManager.FLAG_PLAY_SOUND);
		mMusicVolumeRaised = false;
	}

	/**
	 * 设置播放音量
	 * @param volume
	 */
	public void setVoiceVolume(float volume)
	{
		// Applied as left and right gain on the next playMusic call.
		mVoiceVolume = volume;//调节音量 0 - 1
	}

	/**
	 * 获取系统音乐的最大音量
	 */
	public int getSystemMusicMaxVolume()
	{
		return mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 设置语音时的音量
	 * @param musicVolume
	 */
	public void setVoiceSystemMusicVolume(int musicVolume)
	{
		// Values above mMaxMusicVolume are cut to it, so 20 becomes 15 when the maximum is 15;
		// smaller values are stored as given.
		mVoiceMusicVolume = musicVolume;

		if (mVoiceMusicVolume > mMaxMusicVolume)
			mVoiceMusicVolume = mMaxMusicVolume;
	}

	/**
	 * 获取语音时的音量
	 */
	public int getVoiceSystemMusicVolume()
	{
		return mVoiceMusicVolume;
	}

	/**
	 * Divides the header's data byte count by bytes per second: 16000 bytes at 1 channel, 16 bits
	 * and 8000 Hz gives 16000 / ((1*16/8) * 8000) = 1.0 s, returned as 1000. Returns 0 if the file
	 * can't be opened or read.
	 */
	public long getWavDuration(String path)
	{
		try (InputStream inStream = new FileInputStream(path))
		{
			WaveHeader mWaveHeader = new WaveHeader();
			mWaveHeader.read(inStream);

			float mTime = 1.0f * mWaveHeader.getNumBytes() / ((mWaveHeader.getNumChannels() * mWaveHeader.getBitsPerSample()/8) * mWaveHeader.getSampleRate());

			return Math.round(mTime*1000); 
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	// 获取amr路径毫秒数
	private long getAmrDuration(File file) 
	{
		// Stays -1 if opening or reading the file throws.
		long duration = -1;
		// Indexed by the 4-bit field from each frame's first byte; each entry is the number of
		// bytes that follow that byte.
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try 
		{
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			// Starts past the 6-byte header that pcm2amr writes.
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;

			byte[] datas = new byte[1];// 初始数据值
			while (pos <= length) 
			{
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) 
				{
					// The walk has landed exactly on the end of the file.
					break;
				}
				// Bits 3 to 6 select the entry: for byte 0x3C, (0x3C >> 3) & 0x0F = 7, so pos
				// advances 31 + 1 = 32 bytes to the next frame.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}

			// Each frame counts as 20 ms, so 50 frames give 1000.
			duration = frameCount * 20;// 帧数*20
			randomAccessFile.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return duration;
	}
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		// Only logs; a nonzero code does not stop later calls from using mIat.
		@Override
		public void onInit(int code) {
			Log.i(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0)
			{
				Log.i(TAG, "InitListener" + code);
			}
		}
	};
}

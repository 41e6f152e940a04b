package oracle.imt.imtclient.client.voice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import oracle.imt.imtclient.client.plugin.IClientPlugin;
import oracle.imt.imtclient.client.plugin.IClientPluginHost;
import oracle.imt.imtclient.client.plugin.IRoster;
import oracle.imt.imtclient.client.plugin.IRosterDelta;
import oracle.imt.imtclient.client.plugin.PluginCommands;
import oracle.imt.imtprotocol.IMTDCUProto;
import oracle.imt.lib.base.Queue;
import oracle.imt.lib.base.QueueClosedException;
import oracle.imt.lib.base.QueueItem;
import oracle.imt.lib.stream.CyclicBufferInputStream;

import sun.audio.AudioPlayer;

/**
 * Client plugin that plays incoming voice packets. All commands and packets go through one event
 * queue and are handled in order on a single worker thread, so state such as m_voicePlaying and
 * m_isMuteOn is changed only by that thread and by close().
 */
public class VoicePlugin implements Runnable, IClientPlugin 
{
 // reference to the plugin host object
  private IClientPluginHost m_pluginHost;
  private volatile boolean m_voicePlaying=false;   
  private boolean m_isMuteOn = false;
  private boolean m_isDelayedFramesPlayable = false; 
  
  // Logging vars  
  public boolean m_debug = true;
  private static final String m_pluginLastModified = "9/22/2004:1";
  public int m_logFrequency = 1000;
  public int m_pktsReceived; 
  public int m_pktsPlayed;
  public int m_pktsNotReceived;
  public int m_pktsSkippedClient;
  public int m_firstSequenceNumber;
  public int m_lastSequenceNumber;
  public long m_currentDelay;
  public long m_startTime;
  public long m_timeOffset;
  public int m_callId = 1;
  
  private CyclicBufferInputStream m_voiceIn;
  private StreamInputStream m_stream;  
  private Queue m_eventQueue;
  private Thread m_pThread;
  private boolean m_processing=true;  
  public static boolean m_useJavaSound = false;
  
  public VoicePlugin()
  {  
    m_eventQueue=new Queue();
    // The worker thread is started before m_useJavaSound is set, so the constructor must finish
    // before any event can start playback; otherwise startPlaying could pick a player from a stale
    // value.
    m_pThread = new Thread(this);
    m_pThread.start();     
    // Written to a static field, so every instance shares whichever backend the most recently
    // built instance detected.
    m_useJavaSound = useJavaSound(); 
  }
    
  /**
   * init method. The plugin stores the reference
   * to the IClientPluginHost object.
   */
  public  void init(IClientPluginHost cph) 
  {   
    System.out.println("Voice Plugin "+VoicePlugin.m_pluginLastModified);
    m_pluginHost=cph;
    m_voicePlaying=false;    
  }
 
  /**
   * getName.  This identifies the IClientPlugin by its name. 
   */
  public  String getName() 
  {
    return "Voice";
  }

  /**
   * execCmd.  This method will be used determine
   * the command and it's parameter object for further
   * processing
   */
  public  void execCmd(int cmd, Object obj) 
  {
    try
    {
      //Add it to an event queue.      
      QueueItem qItem=new QueueItem();
      qItem.setObject(new VoicePluginEvent(VoicePluginEvent.COMMAND,cmd,obj));
      // Commands are only queued here; the caller's thread never touches playback state directly.
      m_eventQueue.addLastNotify(qItem);
    }
    catch(Exception e)
    {
      System.out.println("Voice Plugin -> Exception in execCmd, adding to evtQ");
    e.printStackTrace();
    }
  }

  /**
   * acceptPacket.  This method will be used by
   * IMT client to pass wrapped packets. Voice
   * packets are queued for playback.
   */
  public  void acceptPacket(int packetType, byte[] packet) 
  {
    // If voice data (regular or delayed) received, put it into the queue
    if(packetType == IMTDCUProto.TYPE_VOICE_RECORDING_DCU || packetType == IMTDCUProto.TYPE_VOICE_STREAMING_DCU)
    {
      QueueItem qItem=new QueueItem();
      qItem.setObject(new VoicePluginEvent(VoicePluginEvent.PACKET,packet));
      m_eventQueue.addLastNotify(qItem);
    }
    
  }

  /**
   * onRosterUpdate.  This method is used by main application
   * to notify a roster update.
   * Plugin may decide what to do with them.
   */
  public  void onRosterUpdate(IRoster roster, IRosterDelta delta) 
  {
  }

  /**
   * close. This method should close itself
   * and clean all it's data. An IClientPlugin
   * user should not try to use the module
   * after close method has been called.
   */
  public synchronized void close() 
  {
    // Closing the queue ends the blocking wait, so the worker thread exits after at most one more
    // queued event.
    m_processing = false;
    m_eventQueue.close();
    if(m_voicePlaying)
    {
      stopPlaying();  
    }
  }

  /**
   * In the case that one IClientPlugin wants to
   * access other IClientPlugin  for this method
   * the implementation should return itself (
   * return this; )
   */
  public  java.lang.Object getPluginObject() 
  {    
    return this;
  }

  /**
   * setWindow
   * a Window, "Chat Room" IMT Client window.
   */
  public  void setWindow(java.lang.Object window) 
  {
  }  
  
  public void run()
  {      
    if(m_debug) System.out.println("Voice Plugin -> Event Processing Started.");
    while(m_processing)
    {    
      processIncomingEvents();
    }
  }

  /**
   * Process incoming events. This method is called repeatedly by run.
   */
  private void processIncomingEvents()
  {
    VoicePluginEvent event;

    //Get event from the queue.Block until one arrives.
    try
    {
       // Blocks until an event arrives. An interrupt or a closed queue ends processing for good,
       // and nothing restarts the thread.
       event = (VoicePluginEvent) m_eventQueue.removeFirstWait().getObject();
    }
    catch(InterruptedException e)
    {
      m_processing =false;
      System.out.println("Voice Plugin -> Evt. processing thread interrupted");
      return;
    }
    catch(QueueClosedException e)
    {
      m_processing =false;
      System.out.println("Voice Plugin -> Evt. Q closed");
      return;
    }

    //Process the event
    switch(event.getEventType())
    {      
      case VoicePluginEvent.COMMAND:
        //Command received.Check subtype.
        switch(event.getEventSubType())
        {
          case PluginCommands.VOICE_PAUSE:
            //Pause the audio listener
            pause();
            break;
            
          case PluginCommands.VOICE_VOLUME: //Volume change
            adjustVolume(event.getData());
            break;            
           
          case PluginCommands.VOICE_TURN_LISTEN_ON: //Listen on
            if(m_debug) System.out.println("Voice Plugin-> Voice Listen Turned On");
            m_isMuteOn = false;
            break;
            
          case PluginCommands.VOICE_TURN_LISTEN_OFF: //Listen off
            if(m_debug) System.out.println("Voice Plugin-> Voice Listen Turned Off");
            m_isMuteOn = true;  
            if(m_voicePlaying)  
               stopPlaying();
            break;
            
          case PluginCommands.VOICE_LISTEN_TOGGLE: //Mute state toggled
            if(m_debug) System.out.println("Voice Plugin-> Voice Listen Toggle Clicked"); 
            if(m_debug) System.out.println("Voice Plugin-> ClientMute = "+m_isMuteOn);
            // Toggling into mute also stops playback, the same as Listen off; toggling out of mute
            // waits for the next packet to restart.
            if(m_isMuteOn)
              m_isMuteOn = false;
            else
            {
              m_isMuteOn = true;
               if(m_voicePlaying)  
               stopPlaying();
            }            
            break;
            
          case PluginCommands.PLAYABLE_SET_PROPS: //Set properties
          {            
            Hashtable props=(Hashtable)event.getData();            
            Enumeration enumeration=props.keys();            
            while(enumeration.hasMoreElements())
            {
              String key=(String)enumeration.nextElement();              
              Object value=props.get(key);              
              if(key.equals("DelayedFramesPlayable")){
                // Throws if the value is not a Boolean; the exception is not caught here, so it
                // escapes run() and ends the worker thread.
                boolean isPlayable= ((Boolean)value).booleanValue();                                
                setDelayedFramesPlayable(isPlayable);                
                }
            }
            break;
          } 
          
          case PluginCommands.VOICE_RESET: //Reset
              if(m_debug) System.out.println("Voice Plugin-> Reset command received.");                  
              if(m_voicePlaying){
                if(m_debug) System.out.println("Voice Plugin-> Stopping voice." +
                        "After reset command.");     
                stopPlaying();
              }
              // Resetting also increments m_callId, so each reset starts a new numbered call in
              // the status log.
              resetLogVars();                
              break;
                      
          default: //Do nothing
            break;
        }
        break;
        
      case VoicePluginEvent.PACKET:        
        // Packets that arrive while muted are discarded, not buffered.
        if(!m_isMuteOn){
          if(!m_voicePlaying)
          {    
            // Each restart creates a fresh buffer because stopPlaying closes the previous one on
            // its own thread.
            m_voiceIn = new CyclicBufferInputStream();            
            startPlaying(m_voiceIn);
          }
          //Play voice data asynchronously
          try
          {
            m_voiceIn.receiveBuffer((byte [])event.getData(),0,((byte [])event.getData()).length);
          }
          catch(java.io.IOException e)
          {
            System.out.println("Voice Plugin-> Error receiving buffer");
            e.printStackTrace();
            // Only stops the loop and the player; the worker ends after this event.
            close();
          }
        }  
        break;    
        
     default: //Should not get here.
      System.out.println("Voice Plugin-> Unknown event received.");
      break;   
    }
  }
 
  /**
   * Initialize streaminputstream and start playing
   */
  private synchronized void startPlaying(InputStream in)
  {      
    // A close() that came in after the worker saw playback stopped leaves it stopped
    if(!m_processing)
      return;
    if(m_debug) System.out.println("Voice Plugin-> start playing voice");
    
      //Start the stream playing   
    m_stream = new StreamInputStream( new DataInputStream(in), this);    
    System.out.println("Voice Plugin-> Streaminputstream instantiated");   
    Thread t = null;
    if(m_useJavaSound)
    {    
      startJSPlayerThread jsplayerthread = new startJSPlayerThread(this,m_stream);      
      t = new Thread(jsplayerthread);      
    }
    else
    {    
      startPlayerThread spt = new startPlayerThread(this,m_stream);
      t = new Thread(spt);
    }
    // Set before the player thread starts, because the Java Sound loop exits as soon as it reads
    // false.
    m_voicePlaying = true;
    t.start();
    if(m_debug) System.out.println("Voice Plugin-> Start player thread started");
  }
  
   /**
   * Stop playing media
   */
  private synchronized void stopPlaying()
  {    
    // Looked at again under the lock, so a close() racing the worker stops the streams once
    if(!m_voicePlaying)
      return;
    if(m_debug) System.out.println("Voice Plugin-> Stop playing.");  
    // Cleared first, so a packet that arrives while the stop thread is still running starts a new
    // buffer and stream instead of writing to the closing ones.
    m_voicePlaying = false;
     
    // The stop runs on its own thread, so the event loop is not blocked while the streams are
    // closed.
    stopPlayerThread spt = new stopPlayerThread(this,m_voiceIn,m_stream);
    Thread stopThread = new Thread(spt);
    stopThread.start();
     
    if(m_debug) System.out.println("Voice Plugin-> Stop playing thread started.");
  }
  
  /**
   * Pause the audio listener
   *
   */
  private void pause()
  {
    if(m_stream != null)
      m_stream.catchUp();
  }  
  
  private void adjustVolume(Object obj)
  {
    if(obj != null)
    {
       // Accepts any object whose string form parses as a double, for example "0.5"; text that
       // does not parse throws NumberFormatException.
       double volume = (new Double(String.valueOf(obj))).doubleValue();      
       if(m_stream != null)
          m_stream.setVolume(volume);
    }
  }
  /**
   * Log status of the Voice Plugin. 
   */
  public void logStatus(){
    System.out.println("***** Voice Plugin Status *****");
    System.out.println("# Logging Frequency (# packets): "+m_logFrequency);
    System.out.println("# Call Id : "+m_callId);
    System.out.println("# Packets Received : "+m_pktsReceived);
    System.out.println("# Packets Played : "+m_pktsPlayed);
    System.out.println("# First Sequence Number : "+m_firstSequenceNumber);
    System.out.println("# Last Sequence Number : "+m_lastSequenceNumber);
    System.out.println("# Packets Dropped on Server (Overwritten/Mute): "+m_pktsNotReceived);
    System.out.println("# Packets Skipped by Client (Delayed): "+m_pktsSkippedClient);
    System.out.println("# Last Packet Delay: "+m_currentDelay);
    System.out.println("******************************");
  }
  
   /**
   * Resets the log variables
   */
  public void resetLogVars(){
    if(m_debug) System.out.println("Voice Plugin -> Resetting logging vars");
    m_pktsReceived = 0; 
    m_pktsPlayed = 0;
    m_pktsNotReceived = 0;    
    m_pktsSkippedClient = 0;
    m_firstSequenceNumber = 0;
    m_lastSequenceNumber = 0;
    m_currentDelay = 0;
    m_callId++;
   }
  
  /**
   *Set isDelayedFramesPlayable property
   */
  public void setDelayedFramesPlayable(boolean isDelayedFramesPlayable){
    m_isDelayedFramesPlayable = isDelayedFramesPlayable;    
  }
  
  /**
   *Get isDelayedFramesPlayable property
   */
  public boolean getDelayedFramesPlayable(){
    return m_isDelayedFramesPlayable;   
  }  
  
  private AudioFormat getAudioFormat()
  {
    // 8000 Hz, 16-bit signed, mono, little-endian PCM: 16000 bytes per second, so the 160-byte
    // read buffer below holds 80 samples, or 10 ms.
    float sampleRate = 8000.0F;
    //8000,11025,16000,22050,44100
    int sampleSizeInBits = 16;
    //8,16
    int channels = 1;
    //1,2
    boolean signed = true;
    //true,false
    boolean bigEndian = false;
    //true,false
    return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
  }  
  
  private static boolean useJavaSound(){
    boolean result = false;     
    try{      
      // Java Sound counts as available only when at least one mixer exists; any Throwable,
      // including a missing class, means the sun.audio player is used instead.
      result = AudioSystem.getMixerInfo().length>0;     
      System.out.println("Voice Plugin -> Java Sound Supported");
    }catch(Throwable e){      
      System.out.println("Voice Plugin -> Java Sound Not Supported");
    }    
    return result;
  }

  //Start Player Thread class
  private class startPlayerThread implements Runnable
  {
    VoicePlugin vp;
    StreamInputStream m_stream;
    
    startPlayerThread(VoicePlugin vp, StreamInputStream m_stream){
      this.vp = vp;
      this.m_stream = m_stream;
    }
    
    public void run()
    {
      if(m_debug) System.out.println("Voice Plugin -> Starting sun.audio player");
      // Hands the stream to the shared sun.audio player, which reads it on its own thread; this
      // thread ends straight away.
      AudioPlayer.player.start(m_stream);     
      if(m_debug) System.out.println("Voice Plugin -> Started sun.audio player");
    }
  }
  
  //Start JS PlayerThread  
  private class startJSPlayerThread implements Runnable
  {
    VoicePlugin vp;
    StreamInputStream m_stream;
    
    startJSPlayerThread(VoicePlugin vp, StreamInputStream m_stream){
      this.vp = vp;
      this.m_stream = m_stream;
    }    
    
    public void run()
    {      
      if(m_debug) System.out.println("Voice Plugin -> Starting JS audio player");
      
      // 160 bytes is 10 ms of audio at the format from getAudioFormat().
      byte[] audioBuf = new byte[160];
      int readBytes = 0;        
      SourceDataLine sourceDataLine = null;
      try{        
        AudioInputStream  ais = new AudioInputStream(m_stream, getAudioFormat(), AudioSystem.NOT_SPECIFIED);  
        DataLine.Info dataLineInfo = new DataLine.Info
            (
                SourceDataLine.class,
		getAudioFormat()
            );
        sourceDataLine=(SourceDataLine)AudioSystem.getLine(dataLineInfo);
        sourceDataLine.open(getAudioFormat());
        sourceDataLine.start();        
      
        // The loop ends when playback is cleared or the stream reaches end of file; closing the
        // stream in stopPlayerThread is what unblocks a read that is waiting.
        while (vp.m_voicePlaying &&                  
            (readBytes = ais.read(audioBuf, 0, audioBuf.length)) != -1) {
          // A zero-byte read is only logged, and the loop keeps polling.
          if (readBytes > 0) {
            sourceDataLine.write(audioBuf, 0, readBytes);            
          }
          else{
            if(m_debug)System.out.println("Voice Plugin ->ReadBytes < 0");
          }        
        }
        if(m_debug)System.out.println("Voice Plugin ->Stopped sending data to player");
          
        readBytes = 0;
        ais.close();
        ais = null;
        sourceDataLine.close();
        sourceDataLine = null; 
      }
      catch(Exception e){
        e.printStackTrace();	
        // Releases the line and the stream that a failed read leaves open
        if (sourceDataLine != null) sourceDataLine.close();
        try { m_stream.close(); } catch (IOException ie) { }
      }
      if(m_debug) System.out.println("Voice Plugin -> Stopped JS audio player");    
    } 
  }
  
  private class stopPlayerThread implements Runnable
  {
    VoicePlugin vp;
    CyclicBufferInputStream m_voiceIn;
    StreamInputStream m_stream;
    
    stopPlayerThread(VoicePlugin vp, CyclicBufferInputStream m_voiceIn, StreamInputStream m_stream){
      this.vp = vp;
      this.m_voiceIn = m_voiceIn;
      this.m_stream = m_stream;
    }
    
    public void run()
    {
      if(m_debug) System.out.println("Voice Plugin -> Start stopping audio player");
    
      //Close the input stream so that player knows that there are no more bytes to read.
      try
      {
        // The stream is closed before the cyclic buffer so the player sees end of input first.
        m_stream.close();
      }
      catch(java.io.IOException ie)
      {
        System.out.println("Voice Plugin -> i/o exception closing stream input stream");
        ie.printStackTrace();
      }  
    
      //Close the cyclic input buffer so that buffers can be nulled.
      try
      {
        m_voiceIn.close();
      }
      catch(java.io.IOException ie)
      {
        System.out.println("Voice Plugin -> i/o exception closing cyclic input stream");
        ie.printStackTrace();
      } 
    
      // Only the sun.audio player needs an explicit stop; the Java Sound thread ends by itself
      // once its read returns -1 or m_voicePlaying is false.
      if(!m_useJavaSound)
      {    
        AudioPlayer.player.stop(m_stream);
        if(m_debug) System.out.println("Voice Plugin -> Stopped audio player");
      }
      else
        if(m_debug) System.out.println("Voice Plugin -> End stopping audio player");
    }    
  }
}

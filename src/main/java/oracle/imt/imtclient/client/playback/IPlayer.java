package oracle.imt.imtclient.client.playback;

import netscape.javascript.JSObject;

/**
 * An interface of IMT session player.
 */
public interface IPlayer
{

  /**
   * Checks if the player is started.
   */
  public boolean isStarted();

  /**
   * Checks if the player is finished.
   */
  public boolean isDone();

  /**
   * Checks if the player is paused.
   */
  public boolean isPaused();

  /**
   * Gets the time of the player relative to the first packet, in seconds.
   */
  public int getCurrentTimeRel();

  /**
   * Gets the Java object which represents the browser window.
   */
  public JSObject getBrowserWindow();

  /**
   * Initializes the player.
   */
  public void init();

  /**
   * Starts to run the player.
   */
  public void start();

  /**
   * Destroys the player.
   */
  public void destroy();

  /**
   * Processes the pause command.
   */
  public void onPause(boolean bPause);

  /**
   * Processes the rewind command.
   */
  public void onRewind();

  /**
   * Processes the fast forward command.
   */
  public void onFastForward();

  /**
   * Processes the jump to command.
   */
  public void onJumpTo(int n);

  /**
   * Processes the stop command.
   */
  public void onStop();

}

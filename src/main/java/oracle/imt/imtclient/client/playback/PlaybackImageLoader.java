package oracle.imt.imtclient.client.playback;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The playback image loader.
 */
public class PlaybackImageLoader implements ImageObserver
{
  /**
   * The base URL.
   */
  private URL m_codeBase;

  /**
   * The image map.
   */
  private Hashtable m_imageMap;

  /**
   * The contains of image status.
   */
  private Hashtable m_imageStates;

  /**
   * The loading state: loading.
   */
  private static final int IMAGE_LOADING = 1;

  /**
   * The loading state: completed.
   */
  private static final int IMAGE_LOADED = 2;

  /**
   * The loading state: failure.
   */
  private static final int IMAGE_ERROR = 3;

  /**
   * The image loading timeout, in milliseconds.
   */
  private static final int LOADING_TIMEOUT = 10000;

  /**
   * Create a PlaybackImageLoader instance.
   */
  public PlaybackImageLoader(URL codeBase)
  {
    m_codeBase = codeBase;
  }

  /**
   * Loads the images.
   */
  public Hashtable loadImages(Hashtable imageMap)
  {
    m_imageMap = imageMap;
    // With no code base or a null map nothing is loaded and the map comes back unchanged;
    // otherwise its values are replaced by Image objects in place.
    if (m_codeBase != null && m_imageMap != null)
    {
      m_imageStates = new Hashtable(m_imageMap.size());
      loadImages();
    }
    return m_imageMap;
  }

  /**
   * The image update call-back function.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
  {
    // Reverse lookup by identity; if no entry matches, the last key enumerated is used only for
    // the log message.
    String imgName = null;
    for (Enumeration enumeration = m_imageMap.keys(); enumeration.hasMoreElements();)
    {
      imgName = (String)enumeration.nextElement();
      Image image = (Image)m_imageMap.get(imgName);
      if (image == img)
      {
        break;
      }
    }

    int imageState = IMAGE_LOADING;
    if ((infoflags & ABORT) != 0)
    {
      System.out.println("====== " + imgName + " loading aborted.");
      imageState = IMAGE_ERROR;
    }
    else if ((infoflags & ALLBITS) != 0)
    {
      System.out.println("====== " + imgName + " loading completed.");
      imageState = IMAGE_LOADED;
    }
    else if ((infoflags & ERROR) != 0)
    {
      System.out.println("====== " + imgName + " loading error.");
      imageState = IMAGE_ERROR;
    }
    else
    {
      imageState = IMAGE_LOADING;
    }

    // State updates and notifyAll share the monitor that loadImages waits on, so a completion
    // cannot slip in between its check and its wait.
    synchronized (this)
    {
      m_imageStates.put(img, new Integer(imageState));
      if (imageState == IMAGE_LOADED || imageState == IMAGE_ERROR)
      {
        this.notifyAll();
      }
      // Returning true keeps this observer registered; once loaded or failed, no further updates
      // are requested.
      return imageState == IMAGE_LOADING;
    }
  }

  /**
   * Loads the image data.
   */
  private void loadImages()
  {
    // Waits until all the images are loaded.
    try
    {
      Toolkit toolkit = Toolkit.getDefaultToolkit();

      for (Enumeration enumeration = m_imageMap.keys(); enumeration.hasMoreElements();)
      {
        String imageName = (String)enumeration.nextElement();

        String imageLoc = imageName;
        // For a local file code base only the last path segment is kept and looked up under "res",
        // e.g. "img/bg.gif" becomes "res/bg.gif".
        if (m_codeBase.toString().startsWith("file:"))
        {
          int lastSlash = imageLoc.lastIndexOf('/');
          if (lastSlash >= 0)
          {
            imageLoc = "res" + imageLoc.substring(lastSlash);
          }
        }

        Image image = toolkit.getImage(new URL(m_codeBase, imageLoc));
        m_imageMap.put(imageName, image);

        // Asking for the size starts the asynchronous load and registers this observer; a positive
        // size means the image is already available. A state the observer has set by then is kept.
        boolean imageLoaded = image.getWidth(this) > 0 && image.getHeight(this) > 0;
        int imageState = imageLoaded ? IMAGE_LOADED : IMAGE_LOADING;
        m_imageStates.putIfAbsent(image, new Integer(imageState));
      }

      synchronized (this)
      {
        while (checkLoading())
        {
          try
          {
            // The timed wait lets the loop re-poll image sizes even if a notification is missed.
            this.wait(LOADING_TIMEOUT);
          }
          catch (InterruptedException ie)
          {
            System.out.println("Image loading interrupted: " + ie);
            Thread.currentThread().interrupt();
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Could not load background image: " + e);
    }
  }

  /**
   * Checks the image loading status.
   */
  private boolean checkLoading()
  {
    for (Enumeration enumeration = m_imageStates.keys(); enumeration.hasMoreElements();)
    {
      Image image = (Image)enumeration.nextElement();
      Integer imageStateInt = (Integer)m_imageStates.get(image);
      if (imageStateInt != null)
      {
        int imageState = imageStateInt.intValue();

        // A positive size overrides a stale LOADING state; ERROR entries never keep the wait
        // going.
        boolean imageLoaded = image.getWidth(this) > 0 && image.getHeight(this) > 0;
        if (imageLoaded)
        {
          imageState = IMAGE_LOADED;
        }

        if (imageState == IMAGE_LOADING)
        {
          return true;
        }
      }
    }
    return false;
  }
}

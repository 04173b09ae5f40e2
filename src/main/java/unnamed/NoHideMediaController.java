/*
 * Leaves the media controls on screen once shown, since hide() does nothing.
 */
package unnamed;

import android.content.Context;
import android.widget.MediaController;

public class NoHideMediaController extends MediaController {

  public NoHideMediaController(Context context) {
    super(context);
  }

  @Override
  public void hide() {
    // never hide the controls
  }
}

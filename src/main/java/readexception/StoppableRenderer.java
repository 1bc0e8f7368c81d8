package readexception;

import android.opengl.GLSurfaceView;

/**
 * A GL renderer that can be asked to stop what it is recording.
 */
public interface StoppableRenderer extends GLSurfaceView.Renderer
{
	void requestStop();
}

package getStringExtra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds a chain of intents, including parent activities, that gets started as one task.
 */
public final class IntentStack implements Iterable<Intent>
{

	/** Source that can supply a parent activity intent. */
	public interface IntentSource
	{
		/**
		 * @return the parent activity intent, or null
		 */
		Intent getParentIntent();
	}

	/** Intents in start order. */
	private final ArrayList<Intent> intents = new ArrayList<>();
	
	/** Referencing context to be used. */
	private final Context context;
	
	/**
	 * Instantiates a new intent stack.
	 *
	 * @param context used for caller context
	 */
	private IntentStack(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Creates a new intent stack.
	 *
	 * @param context context used to resolve and start activities
	 * @return a new intent stack
	 */
	public static IntentStack create(Context context)
	{
		return new IntentStack(context);
	}
	
	/**
	 * Adds the parent intent chain of the given activity, followed by its parent intent.
	 *
	 * @param sourceActivity the activity whose parent intents get added
	 * @return this stack
	 */
	public IntentStack addParentStack(Activity sourceActivity)
	{
		Intent parent = null;
		// A parent supplied by the activity itself wins over the one declared in the manifest.
		if (sourceActivity instanceof IntentSource)
		{
			parent = ((IntentSource) sourceActivity).getParentIntent();
		}
		if (parent == null)
		{
			parent = NavUtils.getParentActivityIntent(sourceActivity);
		}
		if (parent != null)
		{
			ComponentName target = parent.getComponent();
			// An implicit parent intent is resolved to a component so that its own ancestors can
			// be looked up.
			if (target == null)
			{
				target = parent.resolveActivity(context.getPackageManager());
			}
			// Ancestors are added first and the direct parent last, so the parent ends up on top.
			addParentChain(target);
			addIntent(parent);
		}
		return this;
	}
	
	/**
	 * Add a new Intent to the task stack.
	 * The most recently added Intents will invoked last.
	 *
	 * @param intent Intent for the next Activity in the stack
	 * @return this stack for chaining calls
	 */
	public IntentStack addIntent(Intent intent)
	{
		intents.add(intent);
		return this;
	}
	
	/**
	 * Adds the parent intent chain of a particular component.
	 *
	 * @param source component whose parent intents get added
	 * @return this stack
	 */
	public IntentStack addParentChain(ComponentName source)
	{
		final int origSize = intents.size();
		try
		{
			Context assignedContext = context;
			while (true)
			{
				Intent parent = NavUtils.getParentActivityIntent(assignedContext, source);
				if (parent == null)
				{
					break;
				}
				// Inserting at the same index puts farther ancestors first: if A's parent is B and
				// B's parent is C, the result is [C, B].
				intents.add(origSize, parent);
				assignedContext = context;
				source = parent.getComponent();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing component becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return this;
	}
	
	/**
	 * Starts the activities of the stack.
	 *
	 * @param options additional options for how the Activity should be started.
	 */
	public void startActivitiesWith(Bundle options)
	{
		// An empty stack is rejected, since there is no first intent to flag.
		if (intents.isEmpty())
		{
			throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
		}

		Intent[] chosen = intents.toArray(new Intent[intents.size()]);
		// Only the first intent gets the task flags; it is copied, so the stored intent stays
		// unchanged.
		chosen[0] = new Intent(chosen[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		// If the batch start fails, only the topmost intent is launched, in a new task.
		if (!ContextCompat.startActivities(context, chosen, options))
		{
			Intent newTask = new Intent(chosen[chosen.length - 1]);
			newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newTask);
		}
	}
	
	/**
	 * Starts the activities of the stack without options.
	 */
	public void startActivities()
	{
		startActivitiesWith(null);
	}
	
	@Deprecated
	@Override
	public Iterator<Intent> iterator()
	{
		// Iterates the live list, so calling remove() alters the stack.
		return intents.iterator();
	}
}

/*
 * Runs the switch state machine for one NetworkSwitcher on its looper thread. When the queue goes
 * idle, it queries the type if the phone is idle and the stored type differs from the target
 * (messages 3, 4 or 6, by state). The reply is stored, and scheduleRetry sends
 * setPreferredNetworkType with reply code 1, 2 or 5 and a deadline. Those replies confirm success,
 * which re-queries the type and resets switchState, or resend the request until the deadline
 * passes. Message 7 re-enables mobile data if it was turned off.
 */
package com.daldero.android.apps.widgets.xps;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

final class SwitchHandler extends Handler implements MessageQueue.IdleHandler
{
	final NetworkSwitcher switcher;
	private SwitchHandler(NetworkSwitcher switcher)
	{
		this.switcher = switcher;
	}

	SwitchHandler(NetworkSwitcher switcher, byte unused)
	{
		this(switcher);
	}
	
	/**
	 * Sends the set request only when no call is active and the pending intent still has NT.
	 * Otherwise, or on any failure, it resets switchState to 0 only if it still equals
	 * expectedState, leaving a newer request alone.
	 */
	private void scheduleRetry(int message, int networkType, int expectedState) 
	{		
		if ((switcher.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE))
		{
			try
			{
				NetworkSwitcher.checkIntentExtras(switcher.pendingIntent);
				// Used both as the retry window and as the delay before message 7: 500 ms
				// normally, 5000 ms when mobile data was just turned off.
				final int rebootDelayMillis = 500;
				int delayToSet = rebootDelayMillis;
				// Data is saved and turned off only while previousMobileData is null, and message
				// 7 clears it again.
				if (switcher.previousMobileData == null
						&& switcher.restoreMobileData)
				{
					switcher.previousMobileData =
							NetworkSwitcher
									.isMobileDataEnabled(switcher.context);
					if (switcher.previousMobileData)
					{
						delayToSet = 5000;
						NetworkSwitcher.setMobileDataEnabled(switcher.context,
								false);

						// Loop for X seconds or until the status changed.
						long loopWaitEndTime =
								System.currentTimeMillis()
										+ delayToSet;
						// Polls every 100 ms for up to 5 s on the looper thread, blocking it
						// meanwhile.
						while (NetworkSwitcher
								.isMobileDataEnabled(switcher.context)
								&& System.currentTimeMillis() < loopWaitEndTime)
						{
							Thread.sleep(100L);
						}
					}
				}
				// The deadline travels in arg2 as truncated whole seconds of uptime, and
				// retryIfUnchanged multiplies it back by 1000; 0xFFFFFFFF is the int -1, so the
				// mask changes nothing.
				final int retryEndTime = (int) 
				(((SystemClock.uptimeMillis() + delayToSet) / 1000l) & 0xFFFFFFFF);
				switcher.setPreferredMethod.invoke(switcher.phone, networkType,
						switcher.handler.obtainMessage(message, networkType,
								retryEndTime));
				// Posted after every set request, whether or not data was turned off.
				sendEmptyMessageDelayed(7, // 7 restores mobile data
						delayToSet);
			}
			catch (Exception ex)
			{
				switcher.switchState = switcher.switchState == expectedState ? 0
						: switcher.switchState;
			}
		}
		else
		{
			switcher.switchState = switcher.switchState == expectedState ? 0
					: switcher.switchState;
		}
	}
	
	/**
	 * Reads the exception and result fields of message.obj by reflection; only a reply without an
	 * error updates preferredNetworkType to result[0], and a reflection failure leaves it
	 * unchanged.
	 */
	private void readSwitchResult(Message message)
	{
		try
		{
			Object exception =
					message.obj.getClass().getDeclaredField("exception")
							.get(message.obj);
			if (exception == null)
			{
				int[] result =
						(int[]) message.obj.getClass().getDeclaredField("result")
								.get(message.obj);
				switcher.preferredNetworkType = result[0];
			}
		}
		catch (Exception ex)
		{

		}
	}
	
	/**
	 * Returns true only for a reply without an error, after starting a new type query. On an error
	 * it sleeps 500 ms, then returns false if another non-idle request has taken over or the
	 * deadline has passed. Otherwise it resends the same type, code and deadline, so the loop ends
	 * by success, takeover or timeout.
	 */
	private boolean retryIfUnchanged(Message message, int expectedState)
	{
		try
		{
			// Detect an error.
			Object exception =
					message.obj.getClass().getDeclaredField("exception")
							.get(message.obj);
			if (exception == null)
			{
				// Succeeded to set the network type.
				switcher.queryNetworkType();
				return true;
			}
			long endTime = (long) message.arg2 * 1000l;
			// Command did not complete yet, wait a moment.
			Thread.sleep(500);
			// Retry only while this request is still current and its
			// deadline has not passed.
			if ((switcher.switchState != 0 &&
					expectedState != switcher.switchState) ||
							SystemClock.uptimeMillis() >= endTime)
			{
				return false;
			}
			// Request a new network type.
			switcher.setPreferredMethod.invoke(switcher.phone, message.arg1,
					switcher.handler.obtainMessage(message.what, message.arg1,
							message.arg2));
		}
		catch (Exception ex)
		{}
		return false;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		// 3, 4 and 6 are query replies that start a set for TYPE_A, TYPE_B and the requested type;
		// 1, 2 and 5 are the matching set replies.
		switch (message.what)
		{
		case 0:
		readSwitchResult(message);
		break;
		case 1:
			if (retryIfUnchanged(message, SwitchState.TYPE_A) &&
						switcher.switchState == SwitchState.TYPE_A)
			{
				switcher.switchState = 0;
			}
			break;
		case 2:
			if (retryIfUnchanged(message, SwitchState.TYPE_B) &&
						switcher.switchState == SwitchState.TYPE_B)
			{
				switcher.switchState = 0;
			}
			break;
		case 3:
			readSwitchResult(message);
			scheduleRetry(1, NetworkSwitcher.targetTypeA, SwitchState.TYPE_A);
			for (Object o : switcher.pendingList)
			{
			}
			break;
		case 4:
			readSwitchResult(message);
			scheduleRetry(2, NetworkSwitcher.targetTypeB, SwitchState.TYPE_B);
			for (Object o : switcher.pendingList)
			{
			}
			break;
		case 5:
			if (retryIfUnchanged(message, SwitchState.REQUESTED_TYPE) &&
					switcher.switchState == SwitchState.REQUESTED_TYPE)
			{
				switcher.switchState = 0;
			}
			break;
		case 6:
			readSwitchResult(message);
			scheduleRetry(5, switcher.requestedNetworkType, SwitchState.REQUESTED_TYPE);
			for (Object o : switcher.pendingList)
			{
			}
			
			break;
		case 7: // 7 restores mobile data
			if (switcher.previousMobileData != null &&
			switcher.previousMobileData
				.booleanValue())
			{
				// Turn mobile data on again (if it was enabled).
				NetworkSwitcher.setMobileDataEnabled(switcher.context, true);
				// Re-enables data and polls once a second for up to 5 s, repeating the enable each
				// time because setMobileDataEnabled fails silently.
				long loopWaitEndTime2 = System.currentTimeMillis() + 5000l;
				while (!NetworkSwitcher.isMobileDataEnabled(switcher.context)
					&& System.currentTimeMillis() < loopWaitEndTime2)
				{
					try
					{
						// If not, wait for a moment and check again.
						Thread.sleep(1000L);
					}
					catch (InterruptedException ex)
					{}
					NetworkSwitcher.setMobileDataEnabled(switcher.context, true);
				}
			}
			switcher.previousMobileData = null;
			break;
		}
	}
	/**
	 * Returning false removes this idle handler after one pass, so each registration gets one
	 * chance to start a query.
	 */
	@Override
	public final boolean queueIdle()
	{
		if (switcher.switchState == SwitchState.TYPE_A)
		{
			try
			{
				// When the type already matches or a call is active, no query is sent and
				// switchState stays as it is.
				if (switcher.preferredNetworkType != NetworkSwitcher.targetTypeA &&
					switcher.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				{
					switcher.getPreferredMethod.invoke(
							switcher.phone, switcher.handler.obtainMessage(3));
				}
			}
			catch (Exception ex)
			{
				for (Object o : switcher.pendingList)
				{
				}
			}
		}
		else if (switcher.switchState == SwitchState.TYPE_B)
		{
			try
			{
				if (switcher.preferredNetworkType != NetworkSwitcher.targetTypeB &&
					switcher.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				{
					switcher.getPreferredMethod
							.invoke(switcher.phone, switcher.handler.obtainMessage(4));
				}
			}
			catch (Exception ex)
			{
			}
		}
		else if (switcher.switchState == SwitchState.REQUESTED_TYPE)
		{
			try
			{
				if (switcher.preferredNetworkType != switcher.requestedNetworkType)
				{
					// A busy phone throws here, but the catch swallows it, so the result matches
					// the other branches: no query is sent.
					if (switcher.telephonyManager.getCallState() !=
							TelephonyManager.CALL_STATE_IDLE)
					{
						Exception ex = new Exception("Phone is in use.");
						throw ex;
					}
					switcher.getPreferredMethod
							.invoke(switcher.phone, switcher.handler.obtainMessage(6));
				}
			}
			catch (Exception ex)
			{
			}
		}
		return false;
	}
}

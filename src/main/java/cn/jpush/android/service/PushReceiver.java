/*
 * Dispatches incoming broadcasts by action. onReceive reads the intent action and compares it with
 * entries of a 48-entry string table, which the static initializer builds by unmasking literals
 * through decode. No action is handled unless cn.jpush.android.a.a accepts the application
 * context. The branches cover two cases that take a package name from the intent's data string, an
 * activity launch for a file carried by a serialized message, message and toast intents,
 * re-broadcasting of extras under a permission, and NetworkInfo changes that set the static flag
 * b.b_3. The table is filled during class initialization, so it is complete before onReceive can
 * run.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.util.i;
import cn.jpush.android.util.r;
import cn.jpush.android.util.y;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
	/**
	 * Holds the unmasked literals, indexed by their position in the encoded array. Every action,
	 * extra key and message below is looked up here by index.
	 */
	private static final String[] strings;
	
	public static cn.jpush.android.data.c message;
	
	static
	{
		// Masked literals, decoded in order into the lookup table
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// The loop bound of 48 must match both the encoded array length and every index used
		// later; the highest index used is 47.
		String[] decoded = new String[48];
		for (int index = 0; index < 48; index++)
		{
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
		message = null;
	}
	
	// Each character is XOR-ed with a five-value key chosen by its position
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		int length = chars.length;
		int position = 0;
		while (position < length)
		{
			int key;
			switch (position % 5)
			{
				case 0:
					key = 104;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 11;
					break;
			}
			chars[position] = (char) (key ^ chars[position]);
			position++;
		}
		// Interning returns the canonical instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		// A null intent only produces the table message at index 44 and handles no action.
		if (paramIntent == null) {
			r.d(strings[35], strings[44]);
		} else {
			String action;
			try
			{
				// an intent without an action throws here and is logged below
				action = paramIntent.getAction().toString();
				r.b(strings[35], strings[15] + action);
			}
			catch (NullPointerException localNullPointerException)
			{
				r.d(strings[35], strings[45]);
				return;
			}
			// Every action branch is inside this gate. If cn.jpush.android.a.a returns false, the
			// broadcast is ignored after the action has been read.
			if (cn.jpush.android.a.a(paramContext.getApplicationContext()))
			{
				if (action.equals(strings[25]))
				{
					i.d(paramContext);
					ServiceInterface.c(paramContext, 500);
				}
				else if (action.equals(strings[36]))
				{
					String dataString = paramIntent.getDataString();
					if (dataString != null)
					{
						// The text after the first eight characters is taken as the package name.
						// The trimmed length must exceed 8 so that at least one character follows
						// the prefix.
						if ((dataString.trim().length() > 8) && (dataString.startsWith(strings[47])))
						{
							String packageName = dataString.substring(8);
							String record = cn.jpush.android.data.b.a(paramContext, packageName);
							cn.jpush.android.helpers.d.a(paramContext, f.a(packageName));
							// Any exception while parsing or reporting the stored record is caught
							// here, so a malformed record cannot end onReceive with an error.
							try
							{
								if (!TextUtils.isEmpty(record))
								{
									String[] parts = record.split("");
									if (parts.length > 0)
									{
										// The first field is reported with code 1002. If the
										// second field differs from table entry 42 and
										// cn.jpush.android.util.a.a rejects it for this package,
										// code 1100 is reported as well. A non-empty third field
										// replaces the id passed to cn.jpush.android.api.f.a.
										String reportId = parts[0];
										cn.jpush.android.helpers.d.a(reportId, 1002, null, paramContext);
										String secondPart = "";
										if (parts.length >= 2) {
											secondPart = parts[1];
										}
										String thirdPart = "";
										if (parts.length >= 3) {
											thirdPart = parts[2];
										}
										r.e();
										if ((!secondPart.equals(strings[42])) && (!cn.jpush.android.util.a.a(paramContext, packageName, secondPart)))
										{
											r.b();
											cn.jpush.android.helpers.d.a(reportId, 1100, null, paramContext);
										}
										if (!y.a(thirdPart)) {
											reportId = thirdPart;
										}
										cn.jpush.android.api.f.a(paramContext, reportId);
									}
								}
							}
							catch (Exception localException)
							{
								localException.getMessage();
								r.e();
							}
						}
						else
						{
							r.d(strings[35], strings[13] + dataString);
						}
					}
					else {
						r.d(strings[35], action + strings[11]);
					}
				}
				else if (action.equals(strings[34]))
				{
					String dataString = paramIntent.getDataString();
					if (dataString != null)
					{
						if ((dataString.trim().length() > 8) && (dataString.startsWith(strings[47]))) {
							cn.jpush.android.helpers.d.a(paramContext, f.b(dataString.substring(8)));
						} else {
							r.d(strings[35], strings[13] + dataString);
						}
					}
					else {
						r.d(strings[35], action + strings[11]);
					}
				}
				else if (action.equals(strings[9]))
				{
					ServiceInterface.c(paramContext);
				}
				else if (action.equals(strings[6]))
				{
					cn.jpush.android.data.c localPushMessage = (cn.jpush.android.data.c)paramIntent.getSerializableExtra(strings[41]);
					if ((localPushMessage != null) && (localPushMessage.a()))
					{
						// The cast below requires the extra to be a cn.jpush.android.data.g, or a
						// ClassCastException is thrown. Flag 268435456 is FLAG_ACTIVITY_NEW_TASK,
						// which Android requires when starting an activity from a non-Activity
						// context.
						cn.jpush.android.helpers.d.a(localPushMessage.c_3, 1015, null, paramContext);
						cn.jpush.android.data.g localAppPushMessage = (cn.jpush.android.data.g)localPushMessage;
						Intent localIntent = new Intent();
						localIntent.addFlags(268435456);
						localIntent.setAction(strings[28]);
						localIntent.setDataAndType(Uri.fromFile(new File(localAppPushMessage.ah)), strings[0]);
						paramContext.startActivity(localIntent);
					}
				}
				else if (action.startsWith(strings[2]))
				{
					int intExtra = paramIntent.getIntExtra(strings[10], 0);
					r.b();
					// When the int extra is absent or 0, the intent is skipped if either gate
					// condition holds. Any non-zero value bypasses both checks.
					if ((intExtra == 0) && (ServiceInterface.f(paramContext) || !cn.jpush.android.util.a.m(paramContext)))
					{
						r.c();
					}
					else
					{
						String firstValue = paramIntent.getStringExtra(strings[18]);
						if (!y.a(firstValue))
						{
							String secondValue = paramIntent.getStringExtra(strings[19]);
							cn.jpush.android.data.a localMessageInfo = cn.jpush.android.helpers.b.a(paramContext, firstValue, paramIntent.getStringExtra(strings[27]), secondValue, paramIntent.getStringExtra(strings[37]));
							if (localMessageInfo == null) {
								r.d();
							} else {
								if (localMessageInfo.e_2)
								{
									localMessageInfo.h = true;
									cn.jpush.android.helpers.b.a(paramContext, localMessageInfo);
								}
								// This runs only when the helper returned message info. On an
								// ordered broadcast it stops delivery to lower-priority receivers.
								abortBroadcast();
							}
						}
					}
				}
				else if (action.startsWith(strings[26]))
				{
					// The boolean extra selects between showing a toast and reporting and
					// re-broadcasting the intent.
					if (paramIntent.getBooleanExtra(strings[1], false))
					{
						String text = paramIntent.getStringExtra(strings[3]);
						int style = paramIntent.getIntExtra(strings[8], -1);
						// A style of -1, which is also the default when the extra is missing,
						// shows the plain text. A non-empty custom text replaces it inside the
						// toast.
						if (style == -1)
						{
							String customText = paramIntent.getStringExtra(strings[46]);
							Toast localToast = Toast.makeText(paramContext, text, 1);
							View localView = localToast.getView();
							// The text is restyled only when the toast view is a LinearLayout
							// whose first child is a TextView. Otherwise, including a null view,
							// the toast is shown as created.
							if ((localView instanceof LinearLayout))
							{
								View child = ((LinearLayout)localView).getChildAt(0);
								if ((child instanceof TextView))
								{
									TextView localTextView = (TextView)child;
									if (!y.a(customText)) {
										localTextView.setText(customText);
									}
									localTextView.setTextSize(13.0F);
								}
							}
							localToast.show();
						}
						else if (!y.a(text))
						{
							String prefix = strings[30];
							String firstSegment = strings[16];
							String secondSegment = strings[5];
							String thirdSegment = strings[24];
							// Style 1 and style 2 replace the first and third segments. Any other
							// value keeps the defaults from entries 16 and 24. The second segment
							// is always entry 5.
							switch (style)
							{
								case 1:
									firstSegment = strings[31];
									secondSegment = strings[5];
									thirdSegment = strings[43];
									break;
								case 2:
									firstSegment = strings[4];
									secondSegment = strings[5];
									thirdSegment = strings[17];
							}
							StringBuilder localStringBuilder = new StringBuilder();
							localStringBuilder.append(prefix).append(text).append(firstSegment).append(secondSegment).append(thirdSegment).append(strings[12]);
							SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(localStringBuilder);
							int firstStart = prefix.length();
							int firstEnd = firstStart + text.length();
							localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), firstStart, firstEnd, 33);
							// The second span skips the first two characters of firstSegment and
							// ends where it ends. For example, with a prefix of 3 characters, text
							// of 4 and firstSegment of 6, the spans are [3,7) and [9,13). With a
							// secondSegment of 2, the third span starts at 15 and covers
							// thirdSegment exactly.
							int secondStart = firstEnd + 2;
							int secondEnd = secondStart + firstSegment.length() - 2;
							localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), secondStart, secondEnd, 33);
							int thirdStart = secondEnd + secondSegment.length();
							int thirdEnd = thirdStart + thirdSegment.length();
							localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), thirdStart, thirdEnd, 33);
							Toast localToast = Toast.makeText(paramContext, text, 1);
							View localView = localToast.getView();
							if ((localView instanceof LinearLayout))
							{
								View child = ((LinearLayout)localView).getChildAt(0);
								if ((child instanceof TextView))
								{
									TextView localTextView = (TextView)child;
									localTextView.setText(localSpannableStringBuilder);
									localTextView.setTextSize(13.0F);
								}
							}
							localToast.show();
						}
					}
					else
					{
						String reportId = paramIntent.getStringExtra(strings[20]);
						if (!y.a(reportId))
						{
							String flagExtra = paramIntent.getStringExtra(strings[33]);
							boolean skipReport = false;
							r.b();
							if (flagExtra != null) {
								// A present flag extra can suppress the 1000 report, but only when
								// it is empty.
								if ("".equals(flagExtra)) {
									skipReport = true;
								}
							}
							if (!skipReport) {
								cn.jpush.android.helpers.d.a(reportId, 1000, null, paramContext);
							}
						}
						// Re-broadcasting happens only when the check on action entry 21 passes.
						// Otherwise the table message at index 39 is logged and
						// cn.jpush.android.util.a.e is called with the context alone.
						if (!cn.jpush.android.util.a.e(paramContext, strings[21]))
						{
							r.b(strings[35], strings[39]);
							cn.jpush.android.util.a.e(paramContext);
						}
						else
						{
							Intent localIntent = new Intent(strings[21]);
							localIntent.putExtras(paramIntent.getExtras());
							String category = paramIntent.getStringExtra(strings[14]);
							// An empty category falls back to the package name. The same category
							// is then used to name the receiver permission, so receivers must hold
							// category plus entry 29.
							if (y.a(category)) {
								category = paramContext.getPackageName();
							}
							localIntent.addCategory(category);
							r.c();
							paramContext.sendBroadcast(localIntent, category + strings[29]);
						}
					}
				}
				else if (action.equalsIgnoreCase(strings[40]))
				{
					NetworkInfo localNetworkInfo = (NetworkInfo)paramIntent.getParcelableExtra(strings[32]);
					if (localNetworkInfo == null)
					{
						r.d();
					}
					else
					{
						new StringBuilder(strings[7]).append(localNetworkInfo.toString());
						r.b();
						// ConnectivityManager types 2 (TYPE_MOBILE_MMS) and 3 (TYPE_MOBILE_SUPL)
						// are skipped, so they never change the connection state.
						if ((2 == localNetworkInfo.getType()) || (3 == localNetworkInfo.getType()))
						{
							r.b();
						}
						else
						{
							boolean connected;
							// When this boolean extra is set, the result is treated as
							// disconnected regardless of the reported state.
							if (paramIntent.getBooleanExtra(strings[23], false))
							{
								r.b();
								b.b_3 = false;
								ServiceInterface.h(paramContext);
								connected = false;
							}
							else if (NetworkInfo.State.CONNECTED == localNetworkInfo.getState())
							{
								r.b();
								ServiceInterface.g(paramContext);
								b.b_3 = true;
								if (DownloadService.hasPendingTasks())
								{
									DownloadService.flushPendingTasks(paramContext);
									connected = true;
								}
								else
								{
									connected = true;
								}
							}
							else if (NetworkInfo.State.DISCONNECTED == localNetworkInfo.getState())
							{
								r.b();
								b.b_3 = false;
								ServiceInterface.h(paramContext);
								connected = false;
							}
							else
							{
								// A state other than CONNECTED or DISCONNECTED leaves b.b_3
								// unchanged and does not call ServiceInterface, but still reports
								// false below.
								new StringBuilder(strings[38]).append(localNetworkInfo.getState()).append(strings[22]);
								connected = false;
								r.b();
							}
							// Every branch that is not skipped ends here. The result is true only
							// in the CONNECTED case.
							cn.jpush.android.util.a.a(paramContext, connected);
						}
					}
				}
			}
		}
	}
}

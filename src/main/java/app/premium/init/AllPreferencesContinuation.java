/*
 * Holds resume state for Preferences.allPreferencesToString: it keeps the result and label, and
 * invokeSuspend re-enters that method with this object.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.Preferences", f = "Preferences.kt", l = 262, m = "allPreferencesToString")
public final class AllPreferencesContinuation extends D7.c_2
{
	public Object result;
	public int label;
	public final Preferences this$0;

	public AllPreferencesContinuation(Preferences preferences, D7.c_2 continuation)
	{
		super(continuation);
		this.this$0 = preferences;
	}

	@Override
	public final Object invokeSuspend(Object obj)
	{
		this.result = obj;
		// Sets the sign bit but keeps the low bits, so a label of 1 becomes 0x80000001.
		this.label |= Integer.MIN_VALUE;
		return this.this$0.allPreferencesToString(this);
	}
}

/*
 * Builds a text dump of every stored preference entry, one "key : value" line each, read from the
 * shared preferences of the owning Preferences object. create makes a fresh copy bound to the
 * given continuation, and invoke runs that copy's invokeSuspend at once.
 */
package app.premium.init;

import java.util.Map;

@D7.e_2(c = "com.zipoapps.premiumhelper.Preferences$allPreferencesToString$2", f = "Preferences.kt", l = {}, m = "invokeSuspend")
public final class AllPreferencesDump extends D7.h_2 implements K7.p_2
{
	public final Preferences this$0;

	public AllPreferencesDump(Preferences preferences, B7.d_2<? super AllPreferencesDump> continuation)
	{
		super(2, (B7.d_2)continuation);
		this.this$0 = preferences;
	}

	@Override
	public final B7.d_2<x7.v_2> create(Object obj, B7.d_2<?> continuation)
	{
		return (B7.d_2<x7.v_2>)(B7.d_2)new AllPreferencesDump(this.this$0, (B7.d_2)continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2)
	{
		return ((AllPreferencesDump)(Object)create((kotlinx.coroutines.A_2)obj, (B7.d_2)obj2)).invokeSuspend(x7.v_2.a);
	}

	@Override
	public final Object invokeSuspend(Object obj)
	{
		C7.a_2 coroutineSuspended = C7.a_2.COROUTINE_SUSPENDED;
		x7.j_2.b(obj);
		StringBuilder builder = new StringBuilder();
		// An empty store yields an empty string, and lines come out in the iteration order of the
		// map that getAll returns.
		for(Map.Entry<String, ?> entry : this.this$0.sharedPreferences.getAll().entrySet())
		{
			String key = entry.getKey();
			Object value = entry.getValue();
			// A null value prints as "null" through string concatenation, for example "theme :
			// null".
			builder.append(key + " : " + value);
			builder.append('\n');
		}
		return builder.toString();
	}
}

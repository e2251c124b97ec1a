/*
 * Keeps resume state for PremiumHelper.waitForInitComplete, saving a PremiumHelper in L$0, and
 * calls that method again with itself on resume.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {488}, m = "waitForInitComplete")
public final class WaitForInitContinuation extends D7.c_2
{
	public PremiumHelper L$0;
	public Object result;
	public int label;
	public final PremiumHelper this$0;

	public WaitForInitContinuation(PremiumHelper premiumHelper, D7.c_2 continuation)
	{
		super(continuation);
		this.this$0 = premiumHelper;
	}

	@Override
	public final Object invokeSuspend(Object obj)
	{
		this.result = obj;
		// The low label bits stay, so 1 becomes 0x80000001.
		this.label |= Integer.MIN_VALUE;
		return this.this$0.waitForInitComplete(this);
	}
}

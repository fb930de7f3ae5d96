// Stand-in for the payment service (支付宝) that the top-up screen pays through: the real SDK is
// not on Maven Central and no payment can be made here. pay() answers "unpaid" unless a test
// has called setPaid(true) first.
package billing;

public class BillingStandIn {

	private static volatile boolean paid = false;

	/**
	 * Pays the order described by orderInfo and tells whether the payment went through. Like the
	 * real service it blocks, so it is called off the main thread.
	 */
	public static boolean pay(String orderInfo) {
		return paid;
	}

	/** For tests: what the next payments answer. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}

/*
 * Java serialization checks this class's own version id as well as its parent's, so changing
 * either one breaks reading earlier serialized data.
 */
package com.veldafen.customer.poji.activity.rep;

import com.veldafen.customer.poji.order.rep.Rep_Item_StatePoji;

/** The join answer's state: the same {value, text} pair as every other state. */
public class Rep_Item_state_poji extends Rep_Item_StatePoji {
	private static final long serialVersionUID = -5922613412856306196L;
}

/*
 * Empty holder class whose constructor takes the promote-invite activity but keeps nothing from
 * it.
 */
package app.listener2;

import com.galtedex.meditationmode.act.PromoteInviteBi;

public class PromoteInviteHelper {

    public PromoteInviteHelper(PromoteInviteBi invite) {
    }
}

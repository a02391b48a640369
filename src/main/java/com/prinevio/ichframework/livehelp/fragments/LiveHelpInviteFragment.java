package com.prinevio.ichframework.livehelp.fragments;

import com.prinevio.ichframework.livehelp.common.ManageInviteFragment;

/**
 * Invites tab of live help: the pending invitations, accepted or rejected in place.
 */
public class LiveHelpInviteFragment extends ManageInviteFragment {
}

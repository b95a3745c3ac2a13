package ui.zlz.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PayDetailFragment extends DialogFragment {

    public static PayDetailFragment newInstance(String money, String leaseId, String day) {
        PayDetailFragment fragment = new PayDetailFragment();
        Bundle args = new Bundle();
        args.putString("money", money);
        args.putString("leaseId", leaseId);
        args.putString("day", day);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Reuses one headless fragment per FragmentManager, found by its tag, to start an activity. It
 * turns that fragment's onActivityResult callback into an Observable that emits one ActivityResult
 * and then completes.
 */
package com.xmbz.base.utils;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xmbz.base.bean.ActivityResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Starts an activity for its result through a headless fragment and answers the result once.
 */
public class ActivityResultUtils {

    private static final String TAG = "ActivityResultUtils";

    public static Observable<ActivityResult> startForResult(FragmentManager fragmentManager, Class<?> activity) {
        ResultFragment fragment = (ResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // Committed at once so the fragment is attached before start calls requireContext and
            // startActivityForResult.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment.start(activity);
    }

    public static class ResultFragment extends Fragment {
        /**
         * A fixed code that tells this fragment's own request apart from any other result it
         * receives.
         */
        private static final int REQUEST_CODE = 0x51;
        private PublishSubject<ActivityResult> subject;

        Observable<ActivityResult> start(Class<?> activity) {
            // Each call makes a new subject, so only the latest start gets an answer and an
            // earlier pending one never emits.
            subject = PublishSubject.create();
            startActivityForResult(new Intent(requireContext(), activity), REQUEST_CODE);
            return subject;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && subject != null) {
                PublishSubject<ActivityResult> s = subject;
                // Cleared before emitting, so a start made from inside a subscriber gets a fresh
                // subject of its own and a second result with the same code is ignored.
                subject = null;
                s.onNext(new ActivityResult(resultCode, data));
                s.onComplete();
            }
        }
    }
}

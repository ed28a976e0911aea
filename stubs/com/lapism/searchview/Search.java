// Stand-in for the listener interfaces of the lapism SearchView 2.x widget (com.lapism:searchview,
// not served here); SearchView calls them.
package com.lapism.searchview;

public interface Search {

    interface OnQueryTextListener {
        boolean onQueryTextSubmit(CharSequence query);

        void onQueryTextChange(CharSequence newText);
    }

    interface OnMicClickListener {
        void onMicClick();
    }

    interface OnLogoClickListener {
        void onLogoClick();
    }

    interface OnOpenCloseListener {
        void onOpen();

        void onClose();
    }
}

/*
 * Feeds the game list rows, each showing the icon, name and download button of one GameInfo. It
 * either appends the next page to the list it holds or swaps in a new list, and notifies the list
 * view in both cases.
 */
package com.zalrezo.elfin.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.customview.GameDownloadView;
import com.zalrezo.elfin.entity.GameInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/** the game list's rows; it keeps the very list it is given */
public class AbnormalGameAdapter extends BaseAdapter {
    private final Context context;
    private List<GameInfo> gameInfoList;

    public AbnormalGameAdapter(Context context, List<GameInfo> gameInfoList) {
        this.context = context;
        this.gameInfoList = gameInfoList;
    }

    /**
     * Appends into the list passed to the constructor or last set, so the caller's list changes
     * too; that list must be mutable.
     */
    public void addBatchDataNotifyDataSetChanged(List<GameInfo> moreGames) {
        gameInfoList.addAll(moreGames);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held reference, so later appends go into newGames.
     */
    public void notifyDataSetChanged(List<GameInfo> newGames) {
        gameInfoList = newGames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gameInfoList.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return gameInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_abnormal_game, parent, false);
        }
        GameInfo gameInfo = getItem(position);
        Picasso.with(context).load(gameInfo.Icon).into((ImageView) convertView.findViewById(R.id.iv_game_icon));
        ((TextView) convertView.findViewById(R.id.tv_game_name)).setText(gameInfo.Name);
        ((GameDownloadView) convertView.findViewById(R.id.tv_game_download)).setGameInfo(gameInfo);
        return convertView;
    }
}

/*
 * Lists recorded songs from the song-list preferences and opens PlayerActivity for the one tapped.
 * onResume rebuilds parallel arrays of id, title and instrument from the stored JSON, so a song
 * saved by the guitar screen appears on return. A tap loads that song's note arrays by id from the
 * note-list preferences and passes them as "keyNote" extras with the song's details.
 */
package com.oblelix.lalights;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayListActivity extends Activity {
	private String[] data;
	private long[] id;
	private String[] inst;

	private JSONArray jsonArraySongList;
	private JSONArray jsonArrayNoteList;
	private String jsonStringSongList;
	private String jsonStringNoteList;
	private SharedPreferences songList;
	private SharedPreferences noteList;
	private String PREF_SONG_LIST = "prefSongList";
	private String PREF_NOTE_LIST = "prefNoteList";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);

		Button btnBack = (Button) findViewById(R.id.button_playlist_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.play_list, menu);
		return true;
	}

	@Override
	protected void onResume() {
		// Reloaded on each resume instead of once in onCreate, so the list reflects songs saved
		// while this screen was hidden.
		songList = getSharedPreferences(PREF_SONG_LIST, MODE_PRIVATE);
		jsonStringSongList = songList.getString("songList",
				new JSONArray().toString());
		try {
			jsonArraySongList = new JSONArray(jsonStringSongList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		int length = jsonArraySongList.length();
		id = new long[length];
		data = new String[length];
		inst = new String[length];

		// Position i in id, data and inst always describes the same stored entry. If an entry
		// fails to parse, its slots keep 0 or null.
		for (int i = 0; i < length; i++) {
			try {
				// The id is stored as a string, so it is parsed back to the long used as the
				// note-list key.
				id[i] = Long.valueOf((String) (jsonArraySongList
						.getJSONObject(i)).get("id"));
				data[i] = (String) (jsonArraySongList
						.getJSONObject(i)).get("title");
				inst[i] = (String) (jsonArraySongList
						.getJSONObject(i)).get("instrument");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ListAdapter adapter = new ListAdapter(getApplicationContext(),
				R.layout.listview_row_adapter, id, inst, data);
		ListView listSong = (ListView) findViewById(R.id.list_playlist);
		listSong.setAdapter(adapter);
		listSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,	long arg3) {
				// The key is the song id as decimal text, matching how the guitar screen saved it;
				// a missing key yields an empty array and no note extras.
				noteList = getSharedPreferences(PREF_NOTE_LIST, MODE_PRIVATE);
				jsonStringNoteList = noteList.getString(
						Long.toString(id[pos]), new JSONArray().toString());
				try {
					jsonArrayNoteList = new JSONArray(jsonStringNoteList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intentPlayer = new Intent(PlayListActivity.this,
						PlayerActivity.class);
				try {

					// Each inner array becomes extra "keyNote" plus its index, in the same layout
					// the guitar screen sends directly after recording. getString turns each
					// stored number into text for parsing.
					for (int i = 0; i < jsonArrayNoteList.length(); i++) {
						JSONArray noteArray = jsonArrayNoteList
								.getJSONArray(i);
						long note[] = new long[noteArray.length()];
						for (int j = 0; j < noteArray.length(); j++) {
							String elmtNote = noteArray.getString(j);
							note[j] = Long.parseLong(elmtNote);
						}
						intentPlayer.putExtra("keyNote" + String.valueOf(i),
								note);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Unlike a fresh recording, this launch also sends the list position and the song
				// id.
				intentPlayer.putExtra("index", pos);
				intentPlayer.putExtra("id", id[pos]);
				intentPlayer.putExtra("title", data[pos]);
				intentPlayer.putExtra("instrument", inst[pos]);

				startActivity(intentPlayer);
			}
		});
		super.onResume();
	}
}

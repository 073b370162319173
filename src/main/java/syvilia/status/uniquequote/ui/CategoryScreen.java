package syvilia.status.uniquequote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.base.BaseActivity;

/**
 * Home screen: the quote categories, each opening its quote list, and the way to the liked quotes.
 */
public class CategoryScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_screen);
        // The names are lower case: each is also the Firebase child that MainActivity reads.
        final String[] categories = getResources().getStringArray(R.array.categories);
        ListView lvCategory = findViewById(R.id.lvCategory);
        lvCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playSound();
                startActivity(new Intent(CategoryScreen.this, MainActivity.class)
                        .putExtra("title", categories[position]));
            }
        });
        findViewById(R.id.btnLiked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                startActivity(new Intent(CategoryScreen.this, LikedActivity.class));
            }
        });
    }
}

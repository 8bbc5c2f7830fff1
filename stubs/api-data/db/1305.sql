INSERT INTO posters (_id, title, institution, group_names) VALUES (701, 'Coatings for Implants', 'Demo University', 'Biomaterials');
INSERT INTO items (z_id, z_type_id, display_value, sort_value, search_value) VALUES (701, 7, 'Coatings for Implants', 'Coatings for Implants', 'Coatings for Implants Demo University');
INSERT INTO item_tags (z_id, z_type_id, tag_id) VALUES (701, 7, 1);

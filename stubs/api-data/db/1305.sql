-- Conference 1305's rows, as the sync jobs store the example data (events.json, users.json, exhibitors.json,
-- messages.json, maps.json); the rooms of events.json and features.json, one poster in the Poster Hall and
-- the recommendation of recommendations.json.
INSERT INTO tags(_id,name,display_name,parent_id,level,item_key_id) VALUES(1,'Biomaterials','Biomaterials',NULL,NULL,1);
INSERT INTO tags(_id,name,display_name,parent_id,level,item_key_id) VALUES(2,'Energy Storage','Energy Storage',NULL,NULL,1);
INSERT INTO tags(_id,name,display_name,parent_id,level,item_key_id) VALUES(3,'Thin Films','Thin Films',NULL,NULL,1);
INSERT INTO items(_id,z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(1,101,4,'Opening Plenary','Opening Plenary','Opening Plenary Welcome and keynote.','','Welcome and keynote.',NULL,'2014-03-05T00:00:00.000000Z');
INSERT INTO items(_id,z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(2,102,4,'Thin Films Symposium','Thin Films Symposium','Thin Films Symposium Talks on deposition.','','Talks on deposition.',NULL,'2014-03-06T00:00:00.000000Z');
INSERT INTO items(_id,z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(3,27046,2,'Dana Demo','Demo Dana','Dana Demo Demo University Researcher','https://images.example/users/27046.png',NULL,NULL,'2014-03-01T10:00:00.000000Z');
INSERT INTO items(_id,z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(4,413702,2,'Ada Lovelace','Lovelace Ada','Ada Lovelace Analytical Engines Speaker','https://images.example/users/413702.png',NULL,NULL,'2014-03-02T10:00:00.000000Z');
INSERT INTO items(_id,z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(5,301,3,'Acme Instruments','Acme Instruments','Acme Instruments 101 Microscopes.','','Microscopes.',NULL,'2014-03-05T00:00:00.000000Z');
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(101,4,1);
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(102,4,3);
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(27046,2,1);
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(27046,2,3);
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(413702,2,2);
INSERT INTO item_roles(_id,source_id,source_type_id,role_id,target_id,target_type_id,state) VALUES(1,101,4,4001,413702,2,NULL);
INSERT INTO item_roles(_id,source_id,source_type_id,role_id,target_id,target_type_id,state) VALUES(2,301,3,3001,27046,2,NULL);
INSERT INTO users(_id,first_name,last_name,organization,position,client_id) VALUES(27046,'Dana','Demo','Demo University','Researcher',NULL);
INSERT INTO users(_id,first_name,last_name,organization,position,client_id) VALUES(413702,'Ada','Lovelace','Analytical Engines','Speaker',NULL);
INSERT INTO recommendations(_id,from_id,from_type_id,target_id,target_type_id,current_state) VALUES(801,27046,2,413702,2,'pending');
INSERT INTO addresses(_id,z_id,z_type_id,street,city,state,postal_code,country_code) VALUES(1,27046,2,NULL,'Boston','MA',NULL,'US');
INSERT INTO phones(_id,z_id,z_type_id,number,kind) VALUES(1,27046,2,'+1 555 0100','work');
INSERT INTO web_links(_id,z_id,z_type_id,name,url) VALUES(1,27046,2,'Lab','https://lab.example');
INSERT INTO exhibitors(_id,booth,sponsorship_id,sponsor,exhibitor) VALUES(301,'101',0,0,1);
INSERT INTO booths(_id,exhibitor_id,booth_name,building_name,feature_id) VALUES(1,301,'101','Hall C',301);
INSERT INTO events(_id,parent_id,track_id,location_id,start,finish,is_meeting,attendee_state,meeting_state,survey_id,survey_target_id,hash_tags) VALUES(101,0,1,201,'2014-04-21T13:00:00.000000Z','2014-04-21T14:00:00.000000Z',0,NULL,NULL,0,0,NULL);
INSERT INTO events(_id,parent_id,track_id,location_id,start,finish,is_meeting,attendee_state,meeting_state,survey_id,survey_target_id,hash_tags) VALUES(102,0,2,202,'2014-04-21T15:00:00.000000Z','2014-04-21T17:00:00.000000Z',0,NULL,NULL,0,0,NULL);
INSERT INTO messages(_id,subject,content,from_id,from_type_id,created_on,updated_on) VALUES(601,'Welcome','Welcome to the Spring Meeting 2014.',1305,1,'2014-03-08T00:00:00.000000Z','2014-03-08T00:00:00.000000Z');
INSERT INTO message_to_items(message_id,z_id,z_type_id) VALUES(601,27046,2);
INSERT INTO maps(_id,name,facet,json,updated_on) VALUES(1,'Exhibit Hall','exhibitors','{"id":1,"name":"Exhibit Hall","facet":"exhibitors","position":1,"updated_on":"2014-03-04T00:00:00.000000Z","data_sources":[{"id":42,"type":"ExhibitorMapDataSource","path":"/maps/features/{id}","features_json":"{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"id\":301,\"properties\":{\"name\":\"Booth 101\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[10,20]}}]}"},{"id":43,"type":"TileMapDataSource","path":"https://tiles.example/1305/{z}/{x}/{y}.png"}]}','2014-03-04T00:00:00.000000Z');
INSERT INTO features(_id,map_id,name) VALUES(301,1,'Booth 101');
INSERT INTO features(_id,map_id,name) VALUES(201,1,'Room A');
INSERT INTO features(_id,map_id,name) VALUES(202,1,'Room B');
INSERT INTO features(_id,map_id,name) VALUES(203,1,'Poster Hall');
INSERT INTO posters(_id,title,institution,group_names,location_id) VALUES(701,'Graphene Electrodes for Thin Film Batteries','Demo University','Energy Storage',203);
INSERT INTO items(z_id,z_type_id,display_value,sort_value,search_value,icon_uri,content,created_on,updated_on) VALUES(701,7,'Graphene Electrodes for Thin Film Batteries','Graphene Electrodes for Thin Film Batteries','Graphene Electrodes for Thin Film Batteries Demo University','','A poster on graphene electrodes.',NULL,'2014-03-07T00:00:00.000000Z');
INSERT INTO item_tags(z_id,z_type_id,tag_id) VALUES(701,7,3);

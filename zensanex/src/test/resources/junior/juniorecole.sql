INSERT INTO articles (article_id, num_ref, cle_class, titre) VALUES (1, 'E1', 'CARTABLE', 'Cartable');
INSERT INTO entrees_index VALUES (20, 1, 'Cartable', 'E', 'CARTABLE');
